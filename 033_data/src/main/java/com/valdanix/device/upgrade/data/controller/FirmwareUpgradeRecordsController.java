/*
 * Maps the firmware HTTP endpoints under device/upgrade onto IDeviceUpgradeService. They cover
 * uploading a firmware file either as form data or as a Base64 JSON body, looking up firmware by
 * device type and version, and adding and updating upgrade records. They also read firmware bytes
 * back as Base64 strings. Each handler logs its inputs at debug level and returns the service's
 * Result unchanged, so validation and error reporting stay in the service.
 */
package com.valdanix.device.upgrade.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 固件上传与升级记录接口
 */
@RestController
@RequestMapping("device/upgrade")
public class FirmwareUpgradeRecordsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareUpgradeRecordsController.class);

    @Autowired
    private IDeviceUpgradeService upgradeService;

    /**
     * 文件上传
     *
     * @param dto 参数
     * @return 结果
     */
    @PostMapping("uploadFile")
    public Result<?> uploadFile(DeviceFirmwareFileDto dto) {
        LOGGER.debug("uploadFile DeviceFirmwareFileDto[{}]", JSON.toJSONString(dto));
        return upgradeService.upload(dto);
    }

    @PostMapping("uploadFileBase64")
    public Result<?> uploadFileBase64(@RequestBody DeviceFirmwareFileBase64Dto dto) {
        // Logs only the device type, not the whole DTO, so the Base64 file content stays out of
        // the log.
        LOGGER.debug("uploadFileBase64 deviceType[{}]", dto.getDeviceType());
        return upgradeService.upload(dto);
    }

    /**
     * 根据设备类型获取版本文件信息
     * @param deviceType 设备类型
     * @param fwVersion 版本
     * @return 文件信息
     */
    @GetMapping("getByDeviceTypeAndFwVersion")
    public Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(@RequestParam String deviceType, @RequestParam String fwVersion) {
        LOGGER.debug("getByDeviceTypeAndFwVersion deviceType[{}],fwVersion[{}]", deviceType, fwVersion);
        return upgradeService.getByDeviceTypeAndFwVersion(deviceType, fwVersion);
    }

    @GetMapping("getByDeviceType")
    public Result<List<DeviceFirmwareDto>> getByDeviceType(@RequestParam String deviceType) {
        LOGGER.debug("getByDeviceType deviceType[{}]", deviceType);
        return upgradeService.getByDeviceType(deviceType);
    }

    @PostMapping("addRecord")
    public Result addRecord(@RequestBody List<DeviceUpgradeDto> dtoList) {
        LOGGER.debug("addRecord dtoList size[{}]", dtoList.size());
        return upgradeService.add(dtoList);
    }

    @GetMapping("updateRecord")
    public Result<DeviceUpgradeDto> update(@RequestParam String deviceType, @RequestParam String deviceCode, @RequestParam Integer status) {
        LOGGER.debug("update deviceType[{}],deviceCode[{}],status[{}]", deviceType, deviceCode, status);
        return upgradeService.update(deviceType, deviceCode, status);
    }

    @GetMapping("getBytesBase64")
    public Result<String> getBytesBase64(@RequestParam String deviceType, @RequestParam String deviceCode, @RequestParam long offset, @RequestParam int size) {
        LOGGER.debug("getBytesBase64 deviceType[{}],deviceCode[{}],offset[{}],size[{}]", deviceType, deviceCode, offset, size);
        return upgradeService.getBytes(deviceType, deviceCode, offset, size);
    }

    @GetMapping("getAllBytesBase64")
    public Result<String> getAllBytesBase64(@RequestParam String fileId, @RequestParam int size) {
        LOGGER.debug("getAllBytesBase64 fileId[{}],size[{}]", fileId, size);
        return upgradeService.getAllBytes(fileId, size);
    }
}
