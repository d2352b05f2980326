/*
 * Supplies the fallback for the device-upgrade Feign client. Spring Cloud OpenFeign calls create
 * with the failure, and create logs it with its stack trace. It then returns an anonymous client
 * whose every method returns the same failed Result, built from that cause by the parent class.
 * Nothing is retried and no remote work is done, so callers must check the Result for failure
 * rather than catch an exception.
 */
package com.valdanix.device.upgrade.data.ui.service;

import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.dto.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class DeviceUpgradeCallbackFactory extends AbstractFallbackFactory implements FallbackFactory<IDeviceUpgradeFeignClient> {


    @Override
    public IDeviceUpgradeFeignClient create(Throwable cause) {
        logger.error("create error " + cause.getMessage(), cause);
        // Every method ignores its own arguments; only the captured cause shapes the returned
        // error.
        return new IDeviceUpgradeFeignClient() {
            @Override
            public Result<DeviceFirmwareDto> getByDeviceTypeAndFwVersion(String deviceType, String fwVersion) {
                return getDefaultResult(cause);
            }

            @Override
            public Result<List<DeviceFirmwareDto>> getByDeviceType(String deviceType) {
                return getDefaultResult(cause);
            }

            // A failed Result comes back here even though the declared type promises a single
            // DeviceUpgradeDto, because getDefaultResult returns a raw Result.
            @Override
            public Result<DeviceUpgradeDto> add(List<DeviceUpgradeDto> dtoList) {

                return getDefaultResult(cause);
            }

            @Override
            public Result<DeviceUpgradeDto> update(String deviceType, String deviceCode, Integer status) {
                return getDefaultResult(cause);
            }

            @Override
            public Result<String> getBytes(String deviceType, String deviceCode, long offset, int size){
                return getDefaultResult(cause);
            }

            @Override
            public Result<String> getAllBytes(String fileId, int size) {
                return getDefaultResult(cause);
            }

            // Both upload overloads fall back alike, whether the file came as multipart or as
            // Base64 text.
            @Override
            public Result upload(DeviceFirmwareFileDto dto) {
                return getDefaultResult(cause);
            }

            @Override
            public Result upload(DeviceFirmwareFileBase64Dto dto) {
                return getDefaultResult(cause);
            }
        };
    }
}
