/*
 * Contract for firmware upgrades. It finds firmware by device type and version, and adds upgrade
 * records in bulk. It updates one device's upgrade status by type and code, reads firmware content
 * in chunks as strings, and accepts firmware uploads as a file DTO or as base64.
 */
package com.valdanix.device.upgrade.data.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.dto.Result;

import java.util.List;

public interface IDeviceUpgradeService {
    Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion);

    Result<DeviceUpgradeDto> add(List<DeviceUpgradeDto> deviceUpgradeDtoList);

    Result<DeviceUpgradeDto> update(String deviceType, String deviceCode, Integer status);

    Result<String> getBytes(String deviceType, String deviceCode, long offset, int size);

    Result<String> getAllBytes(String fileId, int size);

    Result upload(DeviceFirmwareFileDto deviceFirmwareFileDto);

    /**
     * base64方式上传文件
     */
    Result upload(DeviceFirmwareFileBase64Dto dto);
}
