/*
 * STAND-IN: in-process replacement of the device management service (DMS) behind IDmsApiService. It keeps
 * the messages it is handed (and logs them), and answers a device as connected when its full id (type +
 * device id) is listed in dms.stand-in.connected (comma-separated), else as not connected.
 * A bean only in programs that set that property.
 */
package com.valdanix.dms.api.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;

@Service
@ConditionalOnProperty("dms.stand-in.connected")
public class DmsApiServiceStandIn implements IDmsApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(DmsApiServiceStandIn.class);

    private final List<DeviceMsg> messages = new CopyOnWriteArrayList<>();

    @Value("${dms.stand-in.connected}")
    private List<String> connected;

    @Override
    public void sendMsg(DeviceMsg msg) {
        messages.add(msg);
        LOGGER.info("DMS stand-in got message {}", JSON.toJSONString(msg));
    }

    @Override
    public Result<DeviceStatus> getDeviceStatus(String deviceId) {
        return Result.newSuccess(new DeviceStatus(connected.contains(deviceId)));
    }

    public List<DeviceMsg> getMessages() {
        return messages;
    }
}
