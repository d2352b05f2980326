package com.valdanix.device.upgrade.data.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.dto.Result;

import java.util.List;

/**
 * <p>
 * <T>Description: 设备升级设置</T>
 * </p>
 * <br>
 */
public interface IDeviceUpgradeService {

    /**
     * 根据设备类型和版本号查询设备固件
     *
     * @param fwVersion 版本号
     */
    Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion);

    /**
     * 根据设备类型查询固件列表
     */
    Result<List<DeviceFirmwareDto>> getByDeviceType(String deviceType);

    /**
     * 添加
     */
    Result<DeviceUpgradeDto> add(List<DeviceUpgradeDto> deviceUpgrades);

    /**
     * update
     */
    Result<DeviceUpgradeDto> update(String deviceType,String deviceCode,Integer status);
    /**
     * getBytes
     */
    Result<String> getBytes(String deviceType, String deviceCode, long offset, int size);

    /**
     * getAllBytes
     */
    Result<String> getAllBytes(String fileId, int size);

    /**
     * upload
     */
    Result upload(DeviceFirmwareFileDto fileDto);

    /**
     * upload
     */
    Result upload(DeviceFirmwareFileBase64Dto fileDto);
}
