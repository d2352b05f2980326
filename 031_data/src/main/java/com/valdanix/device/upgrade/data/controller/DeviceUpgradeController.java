/*
 * Offers two HTTP endpoints under device/upgrade. Each takes a firmware file, either as a
 * multipart form or as a Base64 JSON body, passes it to the firmware service and wraps the outcome
 * in a Result.
 */
package com.valdanix.device.upgrade.data.controller;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.service.IDeviceFirmwareService;
import com.valdanix.dto.Result;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备固件上传接口
 */
@RestController
@RequestMapping("device/upgrade")
public class DeviceUpgradeController {

	@Autowired
	private IDeviceFirmwareService firmwareService;
	
	@PostMapping("uploadFile")
	public Result<?> uploadFile(DeviceFirmwareFileDto dto) {
		try {
			firmwareService.upload(dto);
			return Result.newSuccess();
		} catch (Exception e) {
			// Any failure, including the IllegalStateException the service throws for storage or
			// decoding errors, becomes a failed Result that carries only the exception message.
			return Result.newFaild(e.getMessage());
		}
	}
	
	@PostMapping("uploadFileBase64")
	public Result<?> uploadFileBase64(@RequestBody DeviceFirmwareFileBase64Dto dto) {
		try {
			firmwareService.upload(dto);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
}
