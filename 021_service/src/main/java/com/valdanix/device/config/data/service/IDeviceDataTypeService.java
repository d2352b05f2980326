/*
 * Contract for storing and querying the data types a device reports, where every lookup is keyed
 * by device id and may be narrowed by type or interface.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceDataTypeDto;

import java.util.List;

public interface IDeviceDataTypeService {

	/**
	 * Persists a batch of data type DTOs.
	 */
	void save(List<DeviceDataTypeDto> deviceDataTypeDtoList);

	/**
	 * 通过设备id获取设备上报数据类型
	 */
	List<DeviceDataTypeDto> getByDeviceId(String deviceId);

	/**
	 * 获取设备上报的某个指定数据类型
	 */
	List<DeviceDataTypeDto> getByDataType(String deviceId, String dataType);
	/**
	 * 获取设备上报的某个指定数据类型
	 */
	List<DeviceDataTypeDto> getByInterfaceIdDataType(String deviceId,Integer interfaceType, String dataType);

	/**
	 * Takes only a device id, unlike the id-list deletion of full configurations.
	 */
	void delete(String deviceId);
}
