/*
 * Wraps one DeviceMsg: the setter requires a DeviceMsg, but the getter hands it out typed only as
 * IMsg.
 */
package com.valdanix.das.pojo;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.das.msg.IMsg;

/**
 * 缓存/队列中传输的消息包装, msg 为实际传输的设备消息
 */
public class CacheMsgWrap {

    private DeviceMsg msg;

    public IMsg getMsg() {
        return msg;
    }

    public void setMsg(DeviceMsg msg) {
        this.msg = msg;
    }
}
