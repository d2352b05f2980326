/*
 * Plain mutable bean: each of the six fields has a getter and a setter that store and return the
 * value as given, with no checks or defaults, so every field starts out null.
 */
package com.valdanix.device.alarm.data.model;

import java.util.Date;

/**
 * HTTP 推送的硬件报警
 */
public class OmsHardwareHttpAlarm {
    private String deviceId;//设备ID
    /**
     * The setter keeps the Date object it is given, not a copy, so later changes to that object
     * show through here.
     */
    private Date time; //报警时间
    private String code;//报警分类
    private String alarmDesc;//报警描述
    private String supplierCode;//厂商代码
    /**
     * A Boolean wrapper, so an unset value reads as null, not false.
     */
    private Boolean fromHardware;//是否硬件上报

    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public Date getTime() {
        return time;
    }
    public void setTime(Date time) {
        this.time = time;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getAlarmDesc() {
        return alarmDesc;
    }
    public void setAlarmDesc(String alarmDesc) {
        this.alarmDesc = alarmDesc;
    }
    public String getSupplierCode() {
        return supplierCode;
    }
    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }
    public Boolean getFromHardware() {
        return fromHardware;
    }
    public void setFromHardware(Boolean fromHardware) {
        this.fromHardware = fromHardware;
    }
}
