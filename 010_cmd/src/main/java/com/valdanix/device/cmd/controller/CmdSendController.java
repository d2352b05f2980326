/*
 * Accepts a POST to device/cmd/send with a JSON body bound to a map, logs it, and hands it
 * unchanged to ICmdSendApiService, whose Result becomes the response.
 */
package com.valdanix.device.cmd.controller;

import com.alibaba.fastjson.JSON;
import com.valdanix.device.cmd.api.service.ICmdSendApiService;
import com.valdanix.dto.Result;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/cmd")
public class CmdSendController {
    private static final Logger LOGGER = LoggerFactory.getLogger(CmdSendController.class);

    @Autowired
    private ICmdSendApiService service;

    @RequestMapping(value = "send",method = RequestMethod.POST)
    public Result<?> send(@RequestBody Map<String,Object> params) {
        LOGGER.info("cmd send params[{}]", JSON.toJSONString(params));
        // CmdSendApiServiceImpl reads deviceId, msgCode, msgId and an optional paramMap from this
        // map.
        return service.send(params);
    }
}
