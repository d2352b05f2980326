/*
 * Supplies the fallback that the Feign client for the device-upgrade service uses when a remote
 * call fails or its Hystrix circuit is open. Each interface method returns a failed Result built
 * from the SERVICE_FUSING error code and message, without contacting the service, so callers
 * receive a failure result instead of an exception.
 */
package com.valdanix.device.upgrade.data.ui.service;

import com.valdanix.common.protocol.protocol.ErrorCode;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * <p>Description : IDeviceUpgradeFeignClient 熔断回调</p>
 */
@Component
public class DeviceUpgradeCallback implements IDeviceUpgradeFeignClient {

    @Override
    public Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion) {
        return Result.newFaild(ErrorCode.SERVICE_FUSING.getCode(), ErrorCode.SERVICE_FUSING.getMessage());
    }

    @Override
    public Result addRecord(List<DeviceUpgradeDto> dtoList) {
        // The records in dtoList are not kept here, so they are lost unless the caller resends
        // them.
        return Result.newFaild(ErrorCode.SERVICE_FUSING.getCode(), ErrorCode.SERVICE_FUSING.getMessage());
    }

    @Override
    public Result<DeviceUpgradeDto> update(String deviceType, String deviceCode, Integer status) {
        return Result.newFaild(ErrorCode.SERVICE_FUSING.getCode(), ErrorCode.SERVICE_FUSING.getMessage());
    }

    @Override
    public Result<String> getBytesBase64(String deviceType, String deviceCode, long offset, int size) {
        // Offset and size are ignored, and no firmware chunk is returned.
        return Result.newFaild(ErrorCode.SERVICE_FUSING.getCode(), ErrorCode.SERVICE_FUSING.getMessage());
    }

    @Override
    public Result<String> getAllBytesBase64(String fileId, int size) {
        return Result.newFaild(ErrorCode.SERVICE_FUSING.getCode(), ErrorCode.SERVICE_FUSING.getMessage());
    }


}
