/*
 * Contract for persisting lists of complete device configuration DTOs and for removing them by a
 * list of ids.
 */
package com.valdanix.device.config.data.service;

import com.valdanix.device.config.data.dto.DeviceAllConfigDto;

import java.util.List;

public interface IDeviceConfigService {

	/**
	 * 设备全套配置保存，这里新增跟更新不分提供
	 */
	void save(List<DeviceAllConfigDto> deviceAllConfigDtoList);

	/**
	 * 删除设备全套配置信息
	 */
	void delete(List<String> ids);
}
