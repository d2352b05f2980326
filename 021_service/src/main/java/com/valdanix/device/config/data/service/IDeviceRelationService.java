/*
 * Contract for a device's relation settings; reads return either all of a device's relations or
 * one relation per device and interface type.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceRelationDto;

import java.util.List;

public interface IDeviceRelationService {

	/**
	 * Persists a batch of relation DTOs.
	 */
	void save(List<DeviceRelationDto> deviceRelationDtoList);

	/**
	 * 获取设备的所有关联配置
	 */
	List<DeviceRelationDto> getByDeviceId(String deviceId);

	/**
	 * 获取某个具体接口类型数据
	 */
	DeviceRelationDto getByDeviceInterface(String deviceId, Integer interfaceType);

	/**
	 * Deletion is keyed by device id.
	 */
	void delete(String deviceId);
}
