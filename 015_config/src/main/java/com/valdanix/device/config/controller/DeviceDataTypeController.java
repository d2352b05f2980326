/*
 * Read-only GET endpoints for device data type configuration. Three lookups pass their request
 * parameters unchanged to the API service and return its Result as is. Paging goes through the
 * local data type service and is wrapped here. A page with no items returns success with no
 * QueryResult rather than an empty one, so clients must handle a missing payload.
 */
package com.valdanix.device.config.controller;

import com.valdanix.device.config.api.dto.DeviceDataTypeDto;
import com.valdanix.device.config.api.service.IDeviceDataTypeApiService;
import com.valdanix.device.config.service.IDeviceDataTypeService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备数据类型配置信息接口
 *
 */
@RestController
@RequestMapping(value = "/device/data/config/datatype")
public class DeviceDataTypeController {
    /**
     * Only pageList logs; the delegating lookups return without logging.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDataTypeController.class);

    @Autowired
    private IDeviceDataTypeApiService dataTypeApiService;
    @Autowired
    private IDeviceDataTypeService deviceDataTypeService;

    @GetMapping(value = "getByDeviceId")
    public Result<QueryResult<DeviceDataTypeDto>> getByDeviceId(@RequestParam String deviceId) {
        return dataTypeApiService.getByDeviceId(deviceId);
    }

    @GetMapping(value = "getByDataType")
    public Result<QueryResult<DeviceDataTypeDto>> getByDataType(@RequestParam String deviceId,
                                                                  @RequestParam String dataType) {
        return dataTypeApiService.getByDataType(deviceId, dataType);
    }

    /**
     * A single device can be narrowed by both interface and data type; each of the three
     * parameters must be present.
     */
    @GetMapping(value = "getByInterfaceIdDataType")
    public Result<QueryResult<DeviceDataTypeDto>> getByInterfaceIdDataType(@RequestParam String deviceId,
                                                                           @RequestParam Integer interfaceId,
                                                                           @RequestParam String dataType) {
        return dataTypeApiService.getByInterfaceIdDataType(deviceId, interfaceId, dataType);
    }

    @GetMapping(value = "pageList")
    public Result<QueryResult<DeviceDataTypeDto>> pageList(@RequestParam Integer page,
                                                           @RequestParam Integer limit) {
        LOGGER.info("pageList page[{}],limit[{}]", page, limit);
        try {
            QueryResult<DeviceDataTypeDto> queryResult = deviceDataTypeService.pageList(page, limit);
            // A null QueryResult throws NullPointerException here, which the catch turns into a
            // failure. An empty or null item list returns success with no data.
            if (CollectionUtils.isEmpty(queryResult.getItems())) {
                return Result.newSuccess();
            }
            return Result.newSuccess(queryResult);
        } catch (Exception e) {
            // getMessage() may be null when the exception carries none, so the failure Result's
            // message can be null.
            String errMsg = e.getMessage();
            LOGGER.error("pageList error " + e.getMessage(), e);
            return Result.newFaild(errMsg);
        }
    }
}
