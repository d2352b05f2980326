/*
 * Declares the HTTP contract of the device-upgrade service. Spring Cloud OpenFeign turns each
 * method into a request under the device/upgrade path. The target service is named by the
 * feign.service.device-upgrade property, which defaults to device-upgrade. Because it extends the
 * shared service interface, it can be injected wherever that interface is expected. When a call
 * fails, DeviceUpgradeCallbackFactory supplies a substitute client that returns a failed Result.
 */
package com.valdanix.device.upgrade.data.ui.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "${feign.service.device-upgrade:device-upgrade}", path = "device/upgrade", fallbackFactory = DeviceUpgradeCallbackFactory.class)
public interface IDeviceUpgradeFeignClient extends IDeviceUpgradeService {

    @GetMapping("getByDeviceTypeAndFwVersion")
    Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(@RequestParam("deviceType") String deviceType, @RequestParam("fwVersion") String fwVersion);

    @GetMapping("getByDeviceType")
    Result<List<DeviceFirmwareDto>> getByDeviceType(@RequestParam("deviceType") String deviceType);

    /**
     * The whole list goes as a JSON body, yet the reply is typed as a single record.
     */
    @PostMapping("addRecord")
    Result<DeviceUpgradeDto> add(@RequestBody List<DeviceUpgradeDto> dtoList);

    /**
     * An update sent as GET, with every value, including the Integer status, carried as a query
     * parameter.
     */
    @GetMapping("updateRecord")
    Result<DeviceUpgradeDto> update(@RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode, @RequestParam("status") Integer status);

    /**
     * The offset is a long, so it can point past the int range, while size stays an int.
     */
    @GetMapping("getBytesBase64")
    Result<String> getBytes(@RequestParam("deviceType") String deviceType, @RequestParam("deviceCode") String deviceCode, @RequestParam("offset") long offset, @RequestParam("size") int size);

    @GetMapping("getAllBytesBase64")
    Result<String> getAllBytes(@RequestParam("fileId") String fileId, @RequestParam("size") int size);

    /**
     * Sent as a multipart form, so the dto's fields travel as form parts rather than JSON.
     */
    @PostMapping(value = "uploadFile", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    Result upload(DeviceFirmwareFileDto dto);

    /**
     * No consumes is given here, so the unannotated dto is sent as the plain request body.
     */
    @PostMapping("uploadFileBase64")
    Result upload(DeviceFirmwareFileBase64Dto dto);
}
