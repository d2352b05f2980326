/*
 * Exposes saving of a list of device configurations as an API call, delegating to the
 * configuration service and turning any exception into a failed Result rather than letting it
 * propagate.
 */
package com.valdanix.device.config.api.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.config.api.dto.DeviceAllConfigDto;
import com.valdanix.device.config.api.service.IDeviceConfigApiService;
import com.valdanix.device.config.service.IDeviceConfigService;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceConfigApiServiceImpl implements IDeviceConfigApiService {

    private final static Logger LOGGER = LoggerFactory.getLogger(DeviceConfigApiServiceImpl.class);

    @Autowired
    private IDeviceConfigService configService;

    @Override
    public Result<?> configDevice(List<DeviceAllConfigDto> dtoList) {
        // The list is serialized with fastjson and logged before saving, so the request is on
        // record even when the save fails.
        LOGGER.info("configDevice: {}", JSON.toJSONString(dtoList));

        try {
            configService.save(dtoList);
        } catch (Exception e) {
            // toString() keeps the exception class name with its message, and that text becomes
            // the failure message.
            String errMsg = e.toString();
            LOGGER.error("configDevice error " + errMsg, e);
            return Result.newFaild(errMsg);
        }

        return Result.newSuccess();
    }
}
