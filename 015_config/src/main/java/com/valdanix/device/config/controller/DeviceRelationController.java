/*
 * GET lookups of device relation information: all relations of a device, the relation for an
 * extend device id, and the relation for one interface of a device. Each logs its inputs and
 * returns the relation API service's Result unchanged, without catching exceptions.
 */
package com.valdanix.device.config.controller;

import com.valdanix.device.config.api.dto.DeviceRelationDto;
import com.valdanix.device.config.api.service.IDeviceRelationApiService;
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
 * 设备设备关系信息
 *
 */
@RestController
@RequestMapping(value = "/device/data/config/relation")
public class DeviceRelationController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRelationController.class);

    @Autowired
    private IDeviceRelationApiService relationApiService;

    @GetMapping(value = "getByDeviceId")
    public Result<QueryResult<DeviceRelationDto>> getByDeviceId(String deviceId) {
        LOGGER.info("getByDeviceId deviceId[{}]", deviceId);
        return relationApiService.getByDeviceId(deviceId);
    }

    /**
     * Keyed by extendDeviceId, also optional. It returns a single relation DTO rather than a
     * QueryResult list.
     */
    @GetMapping(value = "getByExtendDeviceId")
    public Result<DeviceRelationDto> getByExtendDeviceId(String extendDeviceId) {
        LOGGER.info("getByExtendDeviceId extendDeviceId[{}]", extendDeviceId);
        return relationApiService.getByExtendDeviceId( extendDeviceId);
    }

    /**
     * Served at getDeviceRelation. Both parameters are required, and the lookup goes to the API
     * service's getByInterfaceId.
     */
    @GetMapping(value = "getDeviceRelation")
    public Result<DeviceRelationDto> getRelationByDeviceInterface(@RequestParam String deviceId,
                                                                  @RequestParam Integer interfaceId) {
        LOGGER.info("getRelationByDeviceInterface deviceId[{}],interfaceId[{}]", deviceId, interfaceId);
        return relationApiService.getByInterfaceId(deviceId, interfaceId);
    }
}
