/*
 * Service contract for device data-type configuration: batch save, lookups by device, by data type
 * or by interface, paging over all rows, and deletes by device, interface or data type.
 */
package com.valdanix.device.config.service;

import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.dto.QueryResult;

import java.util.List;

public interface IDeviceDataTypeService {
    void save(List<DeviceDataTypeDto> dtoList);

    List<DeviceDataTypeDto> getByDeviceId(String deviceId);

    List<DeviceDataTypeDto> getByDataType(String deviceId, String dataType);

    List<DeviceDataTypeDto> getByInterfaceIdDataType(String deviceId, Integer interfaceId, String dataType);

    QueryResult<DeviceDataTypeDto> pageList(Integer page, Integer limit);

    void delete(String deviceId);

    void deleteByInterface(String deviceId, Integer interfaceId);

    void deleteByDataType(String deviceId, String dataType);
}
