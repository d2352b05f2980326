/*
 * GET lookups of device interface information, each logging its inputs and then returning the
 * interface API service's Result unchanged. No exceptions are caught here.
 */
package com.valdanix.device.config.controller;

import com.valdanix.device.config.api.dto.DeviceInterfaceDto;
import com.valdanix.device.config.api.service.IDeviceInterfaceApiService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备接口信息
 *
 */
@RestController
@RequestMapping("/device/data/config/interface")
public class DeviceInterfaceController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceInterfaceController.class);

    @Autowired
    private IDeviceInterfaceApiService interfaceApiService;

    @GetMapping(value = "getByDeviceId")
    public Result<QueryResult<DeviceInterfaceDto>> getByDeviceId(String deviceId) {
        LOGGER.info("getByDeviceId deviceId[{}]", deviceId);
        return interfaceApiService.getByDeviceId(deviceId);
    }

    /**
     * Served at getByInterfaceIdDataType under this controller's base path, yet it takes only
     * deviceId and interfaceId, both required. It returns a single DTO rather than a QueryResult.
     */
    @GetMapping(value = "getByInterfaceIdDataType")
    public Result<DeviceInterfaceDto> getByDeviceInterface(@RequestParam String deviceId,
                                                           @RequestParam Integer interfaceId) {
        LOGGER.info("getByDeviceInterface deviceId[{}],interfaceId[{}]", deviceId, interfaceId);
        return interfaceApiService.getByInterfaceId(deviceId, interfaceId);
    }
}
