/*
 * Turns a request map into calls on CmdSendServiceImpl, either for one device or for a list of
 * devices. Each full device id is split into two parts: its first five characters become the
 * device type and the rest become the device id. Any exception is logged and returned as a failed
 * Result carrying the exception's text. Causes include a bad cast, a missing id, an id shorter
 * than five characters, or a failure in the downstream send. Otherwise a success Result is
 * returned.
 */
package com.valdanix.device.cmd.api.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valdanix.device.cmd.api.service.ICmdSendApiService;
import com.valdanix.device.cmd.service.impl.CmdSendServiceImpl;
import com.valdanix.dto.Result;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmdSendApiServiceImpl implements ICmdSendApiService {

    private final static Logger LOGGER = LoggerFactory.getLogger(CmdSendApiServiceImpl.class);

    @Autowired
    private CmdSendServiceImpl service;

    @Override
    public Result<?> send(Map<String,Object> params){
        LOGGER.info("send, params is {}", JSON.toJSONString(params));
        try {
            String deviceId = (String) params.get("deviceId");
            String msgCode = (String) params.get("msgCode");
            String msgId = (String) params.get("msgId");
            Map<String, Object> paramMap = (Map<String, Object>) params.get("paramMap");
            // An empty map stands in for a missing paramMap because the downstream send puts keys
            // into it for some device types.
            if (paramMap == null) {
                paramMap = Maps.newHashMap();
            }
            // A null deviceId throws NullPointerException here, and a shorter id throws
            // StringIndexOutOfBoundsException; both end in the catch below.
            String targetDeviceType = deviceId.substring(0, 5);
            String targetDeviceId = deviceId.substring(5);
            service.send(targetDeviceType, targetDeviceId, msgCode, msgId, paramMap);
        } catch (Exception e) {
            String errMsg = e.toString();
            LOGGER.error("CmdSendApiServiceImpl send error :" + errMsg, e);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }

    @Override
    public Result<?> batchSend(Map<String,Object> params){
        LOGGER.info("batch send, params is {}", JSON.toJSONString(params));
        try {
            List<String> deviceIds = (List<String>) params.get("deviceIds");
            String msgCode = (String) params.get("msgCode");
            String msgId = (String) params.get("msgId");
            Map<String, Object> paramMap = (Map<String, Object>) params.get("paramMap");
            // Each device in the batch gets its own copy of paramMap, so keys put by one send do not
            // reach the next.
            if (paramMap == null) {
                paramMap = Maps.newHashMap();
            }
            // A null deviceIds throws at size(). If one device fails partway through, the devices
            // before it have already been sent, yet the whole call still reports failure.
            for(int i=0 ; i< deviceIds.size() ; i++) {
                String targetDeviceType = deviceIds.get(i).substring(0, 5);
                String targetDeviceId = deviceIds.get(i).substring(5);
                // Each device gets msgId with its list index appended, so "m" gives "m0", "m1" and
                // so on, and a missing msgId stays null.
                service.send(targetDeviceType, targetDeviceId, msgCode, msgId==null? null:msgId+i, Maps.newHashMap(paramMap));
            }
        } catch (Exception e) {
            String errMsg = e.toString();
            LOGGER.error("CmdSendApiServiceImpl batch send error :" + errMsg, e);
            return Result.newFaild(errMsg);
        }
        return Result.newSuccess();
    }

}
