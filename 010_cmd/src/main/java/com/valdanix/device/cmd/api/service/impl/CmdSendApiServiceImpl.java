/*
 * Unpacks a loosely typed request map into the arguments of CmdSendServiceImpl.send and reports
 * the outcome as a Result. The combined deviceId is split into type and id. A missing paramMap
 * becomes an empty map so the service can add entries to it. Any exception, such as a missing
 * deviceId, a value of the wrong type or a failure inside send, is logged and returned as a failed
 * result whose message is the exception's toString.
 */
package com.valdanix.device.cmd.api.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valdanix.device.cmd.api.service.ICmdSendApiService;
import com.valdanix.device.cmd.service.impl.CmdSendServiceImpl;
import com.valdanix.dto.Result;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmdSendApiServiceImpl implements ICmdSendApiService{
    private static final Logger LOGGER = LoggerFactory.getLogger(CmdSendApiServiceImpl.class);

    @Autowired
    private CmdSendServiceImpl service;

    @Override
    public Result<?> send(Map<String,Object> params) {
        LOGGER.info("send, params is {}", JSON.toJSONString(params));
        try {
            String deviceId = (String) params.get("deviceId");
            String msgCode = (String) params.get("msgCode");
            String msgId = (String) params.get("msgId");
            // The cast is unchecked, so a non-map value fails with ClassCastException and is
            // reported as a failure.
            Map<String,Object> paramMap = (Map<String, Object>) params.get("paramMap");
            if (paramMap == null) {
                paramMap = Maps.newHashMap();
            }
            // the first five characters of deviceId are the device type, the rest the device id
            String targetDeviceType = deviceId.substring(0, 5);
            // Example: "BB8081380000" gives type "BB808" and id "1380000"; a deviceId shorter than
            // five characters throws and becomes a failed result.
            String targetDeviceId = deviceId.substring(5);

            service.send(targetDeviceType,targetDeviceId,msgCode,msgId,paramMap);
        } catch (Exception e) {
            String errMsg = e.toString();
            LOGGER.error("CmdSendApiServiceImpl send error :" + errMsg, e);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }
}
