/*
 * Declares how DeviceDataTypeDto entries are saved, fetched and deleted, keyed by device id and
 * business data type, with one overload for many devices and deletion also keyed by interface id.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceDataTypeDto;

import java.util.List;

public interface IDeviceDataTypeService {

    void save(List<DeviceDataTypeDto> list);

    List<DeviceDataTypeDto> getByDeviceId(String deviceId);

    DeviceDataTypeDto getByDeviceDataType(String deviceId, String businessDataType);

    List<DeviceDataTypeDto> getByDeviceDataType(List<String> deviceIds, String businessDataType);

    void delete(String deviceId, Integer interfaceId, String businessDataType);

}
