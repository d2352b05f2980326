/*
 * Service contract that saves and deletes a device's interface, data-type and relation
 * configuration together.
 */
package com.valdanix.device.config.service;

import com.valdanix.device.config.api.dto.DeviceAllConfigDto;

import java.util.List;

public interface IDeviceConfigService {
    void save(List<DeviceAllConfigDto> dtoList);

    void delete(List<String> deviceIdList);

    void deleteByInterface(String deviceId, Integer interfaceId);
}
