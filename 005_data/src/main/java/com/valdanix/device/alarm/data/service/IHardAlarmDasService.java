/*
 * Contract for taking in a batch of hardware alarms that arrived over HTTP.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.device.alarm.data.model.OmsHardwareHttpAlarm;

import java.util.List;

public interface IHardAlarmDasService {

    /**
     * 添加列表
     * @param list
     */
    void addList(List<OmsHardwareHttpAlarm> list);
}
