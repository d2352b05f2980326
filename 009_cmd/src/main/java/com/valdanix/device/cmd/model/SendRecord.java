/*
 * A stored command record whose given id is the key, so saving a record with an existing id
 * replaces that record. The test relies on this when a second send of the same command leaves a
 * single record. Status and resTime are the only fields with setters, and resTime starts at 0
 * because the constructor takes no value for it.
 */
package com.valdanix.device.cmd.model;

import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 下发指令记录: 等待设备应答(NORES)的指令可被重发, 应答后为 RES, 过期为 99
 */
@Document
public class SendRecord {

    public static final int NORES = 0;

    public static final int RES = 1;

    @Id
    private String id;

    private String msgId;

    private String deviceId;

    private String deviceType;

    private String msgCode;

    /**
     * Holds the low 16 bits of the number handed out, so 0x20002 is kept as 2, and a lookup by
     * running number has to use that cut value.
     */
    private int runningNo;

    private int status;

    private long reqTime;

    private long resTime;

    /**
     * The constructor keeps the caller's map object, not a copy.
     */
    private Map<String, Object> paramMap;

    public SendRecord(String id, String msgId, String deviceId, String deviceType, String msgCode, int runningNo,
            int status, long reqTime, Map<String, Object> paramMap) {
        this.id = id;
        this.msgId = msgId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.msgCode = msgCode;
        this.runningNo = runningNo;
        this.status = status;
        this.reqTime = reqTime;
        this.paramMap = paramMap;
    }

    public String getId() {
        return id;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMsgCode() {
        return msgCode;
    }

    public int getRunningNo() {
        return runningNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getReqTime() {
        return reqTime;
    }

    public long getResTime() {
        return resTime;
    }

    public void setResTime(long resTime) {
        this.resTime = resTime;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
