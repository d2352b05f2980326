/*
 * Saves and reads device type definitions through the concrete DeviceTypeService. Each endpoint
 * wraps its call in a try/catch, logs any error and returns a failure Result with a message. Save
 * takes a whole list in one call. The extend-type listing returns bare success when nothing is
 * found, and a QueryResult whose total is the list size otherwise.
 */
package com.valdanix.device.config.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.config.dto.DeviceTypeDto;
import com.valdanix.device.config.service.impl.DeviceTypeService;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The mapping has no leading slash. Spring resolves it as if one were present, so these endpoints
 * share the /device/data/config base with the other controllers.
 */
@RestController
@RequestMapping(value = "device/data/config")
public class DeviceTypeController {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceTypeController.class);

    @Autowired
    private DeviceTypeService deviceTypeService;

    /**
     * 设备类型信息保存或修改
     *
     * @return com.valdanix.dto.Result<?>
     */
    @PostMapping("saveDeviceType")
    public Result<?> saveDeviceType(@RequestBody List<DeviceTypeDto> list) {
        // The whole list is serialized with fastjson for the log, so large batches produce long
        // log lines.
        LOGGER.info("saveDeviceType deviceId[{}]", JSON.toJSONString(list));
        try {
            deviceTypeService.save(list);
            return Result.newSuccess();
        }catch (Exception e){
            String errMsg = e.getMessage();
            // The message is appended directly after "saveDeviceType" with no separator.
            LOGGER.error("saveDeviceType"+errMsg, e);
            return Result.newFaild(errMsg);
        }
    }

    @GetMapping("getDeviceType")
    public Result<?> getDeviceType(String deviceType){
        LOGGER.info("getDeviceType deviceType[{}]", deviceType);
        try {
            // Whatever the service returns, including null when nothing matches, is wrapped in a
            // success Result.
            DeviceTypeDto dto=deviceTypeService.get(deviceType);
            return Result.newSuccess(dto);
        }catch (Exception e){
            // The requested type and the exception message are concatenated with no separator. For
            // example, type "A" and message "x" give "getDeviceType deviceType:Ax".
            String errMsg="getDeviceType deviceType:"+deviceType+e.getMessage();
            LOGGER.error(errMsg,e);
            return Result.newFaild(errMsg);
        }
    }

    /**
     * 获取外接设备的类型（配合初始化建模使用）
     * @return dto
     */
    @GetMapping("getExtendDeviceType")
    public Result<?> getExtendDeviceType(){
        LOGGER.info("getExtendDeviceType start");
        try{
            List<DeviceTypeDto> dtoList= deviceTypeService.getExtendDeviceType();
            // A null or empty list returns success with no payload rather than an empty
            // QueryResult.
            if(CollectionUtils.isEmpty(dtoList)){
                return Result.newSuccess();
            }
            // The total equals the list length. For example, four extend types give total 4.
            return  Result.newSuccess(new QueryResult<>(dtoList,dtoList.size()));
        }catch (Exception e){
            String errMsg="getExtendDeviceType error "+e.getMessage();
            LOGGER.error(errMsg,e);
            return Result.newFaild(errMsg);
        }
    }
}
