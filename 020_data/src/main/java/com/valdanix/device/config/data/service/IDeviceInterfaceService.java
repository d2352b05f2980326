/*
 * Declares batch saving of DeviceInterfaceDto entries and their lookup, either all entries for one
 * device or a single entry by device and interface id.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceInterfaceDto;

import java.util.List;

public interface IDeviceInterfaceService {

    void save(List<DeviceInterfaceDto> list);

    List<DeviceInterfaceDto> getByDeviceId(String deviceId);

    DeviceInterfaceDto getByDeviceInterface(String deviceId, Integer interfaceId);

}
