/*
 * Stores device firmware. Uploaded bytes, from a multipart form or a Base64 string, are sent to
 * the platform file storage service, and the returned file id is recorded with the device type,
 * firmware version and size. Both entry points turn their input into bytes and pass it to one
 * shared save routine, wrapping any failure in an IllegalStateException. Lookups by type and
 * version return a DTO copy. The class is exported as a Dubbo service and also registered as a
 * Spring bean.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.valdanix.device.data.util.Utils;
import com.valdanix.device.upgrade.data.config.DeviceUpgradeConfig;
import com.valdanix.device.upgrade.data.dao.IDeviceFirmwareDao;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.model.DeviceFirmware;
import com.valdanix.device.upgrade.data.service.IDeviceFirmwareService;
import com.valdanix.dto.Result;
import com.valdanix.fss.FileStorageItem;

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Service
@org.springframework.stereotype.Service
public class DeviceFirmwareServiceImpl implements IDeviceFirmwareService{

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceFirmwareServiceImpl.class);
	
	@Autowired
	private DeviceUpgradeConfig upgradeConfig;
	
	@Autowired
	private IDeviceFirmwareDao deviceFirmwareDao;

	@Override
	public void upload(DeviceFirmwareFileDto dto) {
    	try {
    		// The whole file is held in memory, and its length becomes the stored size.
    		byte[] content = dto.getFile().getBytes();
    		uploadFileAndSave(dto.getDeviceType(), dto.getFwVersion(), dto.getFile().getOriginalFilename(), content);
    	} catch (Exception e) {
    		LOGGER.error("upload by form: " + e.toString(), e);
    		// Rethrown with the original message so the controller can put that text in its failed
    		// Result.
    		throw new IllegalStateException(e.getMessage(), e);
    	}
	}

    // 上传文件后保存到数据库，调用者要保证dto 没有空字段
    private void uploadFileAndSave(String deviceType, String fwVersion, String fileName, byte[] content) {
		// The storage upload comes first, so if it fails an exception is thrown before the
		// existing record for this type and version is touched.
		FileStorageItem item = new FileStorageItem(fileName, content);
		Result<?> result = upgradeConfig.getPlatFss().uploadAndSave(item);
		if (result.getRc() != Result.RC_SUCCESS) {
			throw new IllegalStateException(result.getErr());
		}
		// On success the storage result carries the new file id as a String.
		String fileId = (String)result.getRet();
		// 同一个 设备系列，固件版本 只能有一条升级信息
		DeviceFirmware dfInDb = deviceFirmwareDao.getByDeviceTypeAndFwVersion(deviceType, fwVersion);
		if (dfInDb != null) {
			// Deleting the old row and inserting a new one keeps one row per device type and
			// firmware version.
			deviceFirmwareDao.delete(dfInDb);
		}
		// 保存设备固件信息
		DeviceFirmware df = new DeviceFirmware();
		df.setDeviceType(deviceType);
		df.setFwVersion(fwVersion);
		// For example, a 2048-byte file is stored with size 2048.
		df.setSize((long) content.length);
		df.setFileId(fileId);
		deviceFirmwareDao.saveAndFlush(df);
    }
	
	@Override
	public void upload(DeviceFirmwareFileBase64Dto dto) {
	    try {
	        byte[] content = Base64.getDecoder().decode(dto.getFile());
	        // Base64 input has no file name, so an empty name is passed to storage. Malformed
	        // Base64 makes the decoder throw IllegalArgumentException, which is wrapped like any
	        // other failure.
	        uploadFileAndSave(dto.getDeviceType(), dto.getFwVersion(), "", content);
		} catch (Exception e) {
			LOGGER.error("upload by base64: " + e.toString(), e);
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public DeviceFirmwareDto getByDeviceTypeAndFwVersion(String deviceType,
			String fwVersion) {
		DeviceFirmware model = deviceFirmwareDao.getByDeviceTypeAndFwVersion(deviceType, fwVersion);
		try {
			return (DeviceFirmwareDto)Utils.copy(model, DeviceFirmwareDto.class);
		} catch (Exception e) {
			// When the copy throws, the error is only logged and the method returns null.
			LOGGER.error(e.toString(), e);
		}
		return null;
	}

}
