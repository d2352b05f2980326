package com.valdanix.device.cmd.service;

import java.util.Map;

/**
 * 下行指令发送。
 */
public interface ICmdSendService {

    /**
     * 发送指令。
     *
     * @param deviceId 设备唯一编号
     * @param command  指令名称
     * @param params   指令参数
     */
    void send(String deviceId, String command, Map<String, Object> params);
}
