/*
 * Spring service for local callers: it passes a list of online-message DTOs to
 * IDeviceOnlineMessageService for saving, and deletes the messages of several devices one id at a
 * time.
 */
package com.valdanix.device.config.service.impl;

import com.valdanix.device.config.api.dto.DeviceOnlineMessageDto;
import com.valdanix.device.config.service.IDeviceOnlineMessageService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 上线消息的配置与删除(本地调用)
 */
@Service
public class DeviceOnlineMessageNoDubboServiceImpl {

	@Autowired
	private IDeviceOnlineMessageService deviceOnlineMessageService;

	public void save(List<DeviceOnlineMessageDto> dtoList) {
		deviceOnlineMessageService.save(dtoList);
	}

	/**
	 * One transaction spans the whole loop, and rollbackFor = Exception.class makes checked
	 * exceptions roll back too; an empty list makes no calls.
	 */
	@Transactional(rollbackFor = Exception.class)
	public void delete(List<String> deviceIds) {
		for (String deviceId : deviceIds) {
			deviceOnlineMessageService.delete(deviceId);
		}
	}
}
