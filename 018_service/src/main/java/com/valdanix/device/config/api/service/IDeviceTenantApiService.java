/*
 * Declares a lookup of a device's tenant records, returned as a list inside a Result.
 */
package com.valdanix.device.config.api.service;

import com.valdanix.device.config.api.dto.DeviceTenantDto;
import com.valdanix.dto.Result;

import java.util.List;

public interface IDeviceTenantApiService {

	Result<List<DeviceTenantDto>> getByDeviceId(String deviceId);
}
