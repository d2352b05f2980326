/*
 * Exposes the two msgId lookups over HTTP under device/data/cmd/msg. Each handler logs its
 * parameters and returns whatever Result ICmdMsgApiService produces. One path finds the msgId from
 * a command's running number, and the other matches by message code. All parameters are required,
 * and with no method set the mappings accept any HTTP method.
 */
package com.valdanix.device.cmd.controller;

import com.valdanix.device.cmd.api.service.ICmdMsgApiService;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/cmd/msg")
public class CmdMsgController {
    private final static Logger LOGGER = LoggerFactory.getLogger(CmdMsgController.class);
    @Autowired
    private ICmdMsgApiService service;

    /**
     * 依据下发指令的流水号获取下发指令的msgId
     */
    @RequestMapping("getMsgIdByRunningNo")
    public Result<?> getMsgId(@RequestParam String deviceId,
                                   @RequestParam String deviceType,
                                   @RequestParam  int runningNo){
        LOGGER.info("getMsgId by runningNo deviceId[{}],deviceType[{}],runningNo[{}]",deviceId,deviceType,runningNo);
        // Parameters go on as deviceId, deviceType here but as deviceType, deviceId in the other
        // endpoint, matching the two service overloads.
        return service.getMsgId(deviceId, deviceType, runningNo);
    }

    /**
     * 根据发送时间匹配发送指令的msgId
     */
    @RequestMapping("getMsgIdByTime")
    public Result<?> getMsgId(@RequestParam String deviceType,
                                   @RequestParam String deviceId,
                                   @RequestParam String msgCode){
        // No time is passed; the service does the time matching, taking the oldest unanswered
        // record from the last 24 hours.
        LOGGER.info("getMsgId by time deviceId[{}],deviceType[{}],msgCode[{}]",deviceId,deviceType,msgCode);
        return service.getMsgId(deviceType, deviceId,msgCode);
    }

}
