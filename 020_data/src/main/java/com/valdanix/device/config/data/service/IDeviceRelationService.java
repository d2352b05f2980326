/*
 * Declares batch saving of DeviceRelationDto entries and their lookup, either all entries for one
 * device or a single entry by device and interface id.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceRelationDto;

import java.util.List;

public interface IDeviceRelationService {

    void save(List<DeviceRelationDto> list);

    List<DeviceRelationDto> getByDeviceId(String deviceId);

    DeviceRelationDto getByDeviceInterface(String deviceId, Integer interfaceId);

}
