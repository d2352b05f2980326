/*
 * Exposes POST endpoints under /device/data/config that save or update whole device configurations
 * and delete them, either per device or per device interface. Saving hands the request list
 * straight to the API service and returns its Result unchanged. The two deletes call the local
 * config service and build their own Result: any exception becomes a failure carrying the
 * exception text, and everything else reports success. An empty body skips the service call but
 * still reports success.
 */
package com.valdanix.device.config.controller;

import com.valdanix.device.config.api.dto.DeviceAllConfigDto;
import com.valdanix.device.config.api.service.IDeviceConfigApiService;
import com.valdanix.device.config.service.IDeviceConfigService;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: 所有配置
 *
 */
@RestController
@RequestMapping("/device/data/config")
public class DeviceAllConfigController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAllConfigController.class);

    @Autowired
    private IDeviceConfigApiService configApiService;
    @Autowired
    private IDeviceConfigService configService;

    /**
     * 所有配置保存或修改
     *
     * @return com.valdanix.dto.Result<?>
     */
    @RequestMapping(value = "configDevice", method = RequestMethod.POST)
    public Result<?> configDevice(@RequestBody List<DeviceAllConfigDto> dtoList){
        // No logging or exception handling here, so an exception thrown by the API service reaches
        // Spring instead of becoming a failure Result.
        return configApiService.configDevice(dtoList);
    }

    /**
     * 所有配置删除
     *
     * @return com.valdanix.dto.Result<?>
     */
    @RequestMapping(value = "delete", method = RequestMethod.POST)
    public Result<?> delete(@RequestBody List<String> deviceIdList){
        LOGGER.info("delete: {}", deviceIdList);
        try {
            // A null or empty list skips the service call, yet the response below is still
            // success.
            if(CollectionUtils.isNotEmpty(deviceIdList)){
                configService.delete(deviceIdList);
            }
        } catch (Exception e) {
            // toString() gives the exception class name as well as its message, so the client sees
            // both after the "delete error " prefix.
            String errMsg = "delete error " + e.toString();
            LOGGER.error(errMsg, e);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }

    /**
     * 以接口为单位进行删除
     *
     * @return com.valdanix.dto.Result<?>
     */
    @RequestMapping(value = "deleteByInterface", method = RequestMethod.POST)
    public Result<?> deleteByInterface(@RequestBody Map<String, Object> map){
        LOGGER.info("deleteByInterface: {}", map);
        try {
            // Only an empty map is skipped. A missing key is not checked, so it fails in the casts
            // below and comes back as a failure Result.
            if(MapUtils.isNotEmpty(map)){
                // The cast needs deviceId to arrive as a JSON string. A numeric value throws
                // ClassCastException, which is caught and reported as a failure.
                String deviceId = (String) map.get("deviceId");
                // Going through toString() accepts interfaceId as a JSON number or a numeric
                // string, so 3 and "3" both give 3. A value like 3.0 throws NumberFormatException,
                // which is reported as a failure.
                Integer interfaceId = Integer.parseInt(map.get("interfaceId").toString());
                configService.deleteByInterface(deviceId, interfaceId);
            }
        } catch (Exception e) {
            String errMsg = "deleteByInterface error " + e.toString();
            LOGGER.error(errMsg, e);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }

}
