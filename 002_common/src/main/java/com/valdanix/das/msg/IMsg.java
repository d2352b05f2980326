package com.valdanix.das.msg;

/**
 * 设备消息
 */
public interface IMsg {

    /**
     * 业务标签, 即 BusinessDataEnum 的名称
     */
    Object getTag();

    String getSourceDeviceType();

    String getSourceDeviceId();

    /**
     * 取消息参数
     */
    Object get(String key);
}
