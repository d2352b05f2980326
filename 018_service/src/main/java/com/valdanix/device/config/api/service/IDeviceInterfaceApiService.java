/*
 * Declares a lookup of one device interface by device identifier and numeric interface identifier,
 * wrapped in a Result.
 */
package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.dto.Result;

public interface IDeviceInterfaceApiService {
    Result<DeviceInterfaceDto> getByInterfaceId(String deviceId, Integer interfaceId);
}
