/*
 * Service contract for device interface settings: batch save, lookup by device or by device and
 * interface, and deletes at either scope.
 */
package com.valdanix.device.config.service;

import com.valdanix.device.config.api.dto.DeviceInterfaceDto;

import java.util.List;

public interface IDeviceInterfaceService {
    void save(List<DeviceInterfaceDto> dtoList);

    List<DeviceInterfaceDto> getByDeviceId(String deviceId);

    DeviceInterfaceDto getByDeviceInterface(String deviceId, Integer interfaceId);

    void delete(String deviceId);

    void deleteByInterface(String deviceId, Integer interfaceId);
}
