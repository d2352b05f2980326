package com.valdanix.device.cmd.service;

/**
 * Resolves a message identifier from a command code and version; overloads accept the product key
 * as int or String.
 */
public interface ICmdMsgService {
    /**
     *
     * @param commandCode 指令标识
     * @param version 版本号
     * @param productKey 设备productKey
     * @return 消息标识
     */
    String getMsgId(String commandCode, String version, int productKey);
    /**
     *
     * @param commandCode 指令标识
     * @param version 版本号
     * @return 消息标识
     */
    String getMsgId(String commandCode, String version, String productKey);
}
