package com.valdanix.device.cmd.service;

import java.util.Map;

/**
 * Delivers one command, with its message identifier and data map, to a single device of a product.
 */
public interface ICmdSendService {
    /**
     * 下发指令
     * @param productKey 产品标识
     * @param deviceId 设备标识
     * @param commandCode 指令标识
     * @param msgId 消息标识
     * @param data 指令数据
     */
    void send(String productKey,String deviceId, String commandCode, String msgId, Map<String, Object> data);
}
