/*
 * Carries one device message: a message code, a tag, source and target device, and a map of named
 * parameters. newMsgFromCloud fills only the code and the target, so source fields and tag stay
 * null until set. get reads one parameter by key and gives null both for an absent key and when
 * the map itself was set to null.
 */
package com.valdanix.das.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备消息: 来源设备, 目标设备, 消息码与参数
 */
public class DeviceMsg implements IMsg {

    private String msgCode;

    /**
     * Untyped, so getTag returns whatever object was set, unchanged.
     */
    private Object tag;

    private String sourceDeviceType;

    private String sourceDeviceId;

    private String targetDeviceType;

    private String targetDeviceId;

    /**
     * Starts as an empty HashMap, so get works on a freshly built message without any setParams
     * call.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 云端下发给设备的消息
     */
    public static DeviceMsg newMsgFromCloud(String msgCode, String targetDeviceType, String targetDeviceId) {
        // Only code and target are filled here; tag and source remain null on the returned
        // message.
        DeviceMsg msg = new DeviceMsg();
        msg.setMsgCode(msgCode);
        msg.setTargetDeviceType(targetDeviceType);
        msg.setTargetDeviceId(targetDeviceId);
        return msg;
    }

    @Override
    public Object get(String key) {
        return params == null ? null : params.get(key);
    }

    public String getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(String msgCode) {
        this.msgCode = msgCode;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String getSourceDeviceType() {
        return sourceDeviceType;
    }

    public void setSourceDeviceType(String sourceDeviceType) {
        this.sourceDeviceType = sourceDeviceType;
    }

    @Override
    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    public void setSourceDeviceId(String sourceDeviceId) {
        this.sourceDeviceId = sourceDeviceId;
    }

    public String getTargetDeviceType() {
        return targetDeviceType;
    }

    public void setTargetDeviceType(String targetDeviceType) {
        this.targetDeviceType = targetDeviceType;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDeviceId(String targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        // Accepts null; get then answers null for every key, while getParams returns that null as
        // is.
        this.params = params;
    }
}
