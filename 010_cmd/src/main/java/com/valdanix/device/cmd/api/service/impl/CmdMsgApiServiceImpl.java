/*
 * Adapts the two msgId lookups of CmdMsgServiceImpl into Result values. Each method delegates,
 * wraps the returned msgId in a success result even when it is null because nothing matched, and
 * turns any exception into a logged, failed result carrying the exception message.
 */
package com.valdanix.device.cmd.api.service.impl;

import com.valdanix.device.cmd.api.service.ICmdMsgApiService;
import com.valdanix.device.cmd.controller.CmdMsgController;
import com.valdanix.device.cmd.service.impl.CmdMsgServiceImpl;
import com.valdanix.dto.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmdMsgApiServiceImpl implements ICmdMsgApiService{
    private final static Logger LOGGER = LoggerFactory.getLogger(CmdMsgController.class);
    @Autowired
    private CmdMsgServiceImpl service;
    @Override
    public Result<String> getMsgId(String deviceId,
                                   String deviceType,
                                   int runningNo){
        try{
            // Arguments pass straight through in the deviceId, deviceType, runningNo order that
            // the service's int overload takes.
            String msgId = service.getMsgId(deviceId, deviceType, runningNo);
            return Result.newSuccess(msgId);
        }catch(Exception e){
            LOGGER.error("getMsgId by runningNo error:{}",e.getMessage(),e);
            return Result.newFaild(e.getMessage());
        }
    }

    @Override
    public Result<String> getMsgId(String deviceType,
                                   String deviceId,
                                   String msgCode){
        try{
            // This overload takes deviceType before deviceId, the reverse of the runningNo one,
            // and keeps that order when calling the service.
            String msgId = service.getMsgId(deviceType, deviceId,msgCode);
            return Result.newSuccess(msgId);
        }catch(Exception e){
            LOGGER.error("getMsgId by msgCode error:{}",e.getMessage(),e);
            return Result.newFaild(e.getMessage());
        }
    }

}
