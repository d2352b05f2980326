/*
 * Service contract for device relations: batch save, lookups by device, by interface or by extend
 * device id, and deletes by device or by interface.
 */
package com.valdanix.device.config.service;

import com.valdanix.device.config.api.dto.DeviceRelationDto;

import java.util.List;

public interface IDeviceRelationService {
    void save(List<DeviceRelationDto> dtoList);

    List<DeviceRelationDto> getByDeviceId(String deviceId);

    DeviceRelationDto getByDeviceInterface(String deviceId, Integer interfaceId);

    void delete(String deviceId);

    void deleteByInterface(String deviceId, Integer interfaceId);

    DeviceRelationDto getByExtendDeviceId(String extendDeviceId) throws Exception;
}
