package com.valdanix.device.upgrade.data.ui.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/** 
 * <p>Description : 设备升级相关</p>
 */
@FeignClient(name = "device-upgrade", path = "device/upgrade", fallback = DeviceUpgradeCallback.class)
public interface IDeviceUpgradeFeignClient {

    /**
     * 获取固件信息
     */
    @GetMapping("getByDeviceTypeAndFwVersion")
    Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(@RequestParam("deviceType") String deviceType, @RequestParam("fwVersion") String fwVersion);

    /**
     * 新增升级记录
     *
     * @param dtoList 升级记录信息
     * @return 添加结果
     */
    @PostMapping("addRecord")
    Result addRecord(@RequestBody List<DeviceUpgradeDto> dtoList);

    /**
     * 修改设备的升级状态
     *
     * @param deviceType 设备型号
     * @param deviceCode 设备识别码
     * @param status     升级状态
     */
    @GetMapping("updateRecord")
    Result<DeviceUpgradeDto> update(@RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode, @RequestParam("status") Integer status);


    /**
     * 获取固件数据
     *
     * @param deviceType 设备型号
     * @param deviceCode 设备目标识别码
     * @param offset     偏移
     * @param size       大小
     */
    @GetMapping("getBytesBase64")
    Result<String> getBytesBase64(@RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode, @RequestParam("offset") long offset, @RequestParam("size") int size);

    /**
     * 获取固件数据
     *
     * @param fileId 固件ID
     * @param size   大小
     */
    @GetMapping("getAllBytesBase64")
    Result<String> getAllBytesBase64(@RequestParam("fileId") String fileId, @RequestParam("size") int size);

}
