/*
 * Service contract for device online messages: batch save, lookups by one or many devices and by
 * send state, delete by device, and marking one message as sent.
 */
package com.valdanix.device.config.service;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;

import java.util.List;

public interface IDeviceOnlineMessageService {
    void save(List<DeviceOnlineMessageDto> dtoList);

    List<DeviceOnlineMessageDto> getByDeviceId(String deviceId);

    List<DeviceOnlineMessageDto> getByDeviceIdAndIsSend(String deviceId, boolean isSend);

    void delete(String deviceId);

    List<DeviceOnlineMessageDto> getByDeviceIds(List<String> deviceIdList);

    void updateToBeSent(Long id);
}
