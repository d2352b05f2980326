/*
 * Contract for the interface records attached to a device; reads return either every record of a
 * device or one record per device and interface type.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceInterfaceDto;

import java.util.List;

public interface IDeviceInterfaceService {

	/**
	 * Persists a batch of interface DTOs.
	 */
	void save(List<DeviceInterfaceDto> deviceInterfaceDtoList);

	/**
	 * 获取设备的所有接口类型
	 */
	List<DeviceInterfaceDto> getByDeviceId(String deviceId);

	/**
	 * 获取某个具体接口类型数据
	 */
	DeviceInterfaceDto getByDeviceInterface(String deviceId, Integer interfaceType);

	/**
	 * Deletion is keyed by device id.
	 */
	void delete(String deviceId);

}
