/*
 * REST endpoint that accepts a JSON array of DeviceAlarmAcsDto at device/data/alarm/receive and
 * passes the whole list to IDeviceAlarmAcsService, logging the request body and the elapsed
 * milliseconds.
 */
package com.valdanix.device.alarm.data.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.alarm.data.dto.DeviceAlarmAcsDto;
import com.valdanix.device.alarm.data.service.IDeviceAlarmAcsService;
import com.valdanix.device.alarm.data.util.RestResultDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/alarm")
public class DeviceAlarmAcsController {
    private static final Logger LOGGER = LoggerFactory.getLogger(HardAlarmController.class);

    
    @Autowired
    private IDeviceAlarmAcsService acsService;

    @PostMapping("receive")
    public RestResultDto<?> receive(@RequestBody List<DeviceAlarmAcsDto> list){
        long time = System.currentTimeMillis();
        LOGGER.info("receive, {}", JSON.toJSONString(list));
        try{
            acsService.receive(list);
            LOGGER.info("receive, end cost[{}]", System.currentTimeMillis()-time);
            return RestResultDto.newSuccess("success");
        }catch (Exception e){
            LOGGER.info("receive, exception cost[{}]", System.currentTimeMillis()-time);
            LOGGER.error(e.toString(), e);
            return RestResultDto.newFalid(e.toString());
        }
    }


}
