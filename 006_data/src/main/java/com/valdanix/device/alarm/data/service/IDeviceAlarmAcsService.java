/*
 * Declares one operation, receive, taking a batch of pushed DeviceAlarmAcsDto alarm records.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.device.alarm.data.dto.DeviceAlarmAcsDto;

import java.util.List;

public interface IDeviceAlarmAcsService {

    /**
     * 接收推送的设备报警信息
     * 
     * @param dtoList
     */
    void receive(List<DeviceAlarmAcsDto> dtoList);
}
