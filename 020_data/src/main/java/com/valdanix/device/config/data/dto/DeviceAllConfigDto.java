/*
 * Holds one device's combined settings as a serializable bean whose setters store values without
 * any checks, so each field reads null until it is set. Its deviceId, interfaceId,
 * extendDeviceType and extendDeviceCode fields match those of DeviceRelationDto.
 */
package com.valdanix.device.config.data.dto;

import java.io.Serializable;

/**
 * Every field is a boxed type, so callers must handle null rather than expect a default of zero or
 * false.
 */
public class DeviceAllConfigDto implements Serializable {

    private String deviceId;

    /**
     * No values for type are defined here; whatever integer the caller sets is kept as is.
     */
    private Integer type;

    private Integer interfaceId;

    private Integer baudRate;


    /**
     * 对接设备类型
     */
    private String extendDeviceType;

    /**
     * 对接设备编号
     */
    private String extendDeviceCode;

    /**
     * 业务数据类型
     */
    private String businessDataType;

    /**
     * 是否需要轮询查询数据 true:开启 false:不开启
     */
    private Boolean needQueryData;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Integer interfaceId) {
        this.interfaceId = interfaceId;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }

    public String getExtendDeviceType() {
        return extendDeviceType;
    }

    public void setExtendDeviceType(String extendDeviceType) {
        this.extendDeviceType = extendDeviceType;
    }

    public String getExtendDeviceCode() {
        return extendDeviceCode;
    }

    public void setExtendDeviceCode(String extendDeviceCode) {
        this.extendDeviceCode = extendDeviceCode;
    }

    public String getBusinessDataType() {
        return businessDataType;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }

    /**
     * Returns the Boolean as stored, which is null when never set; unboxing it directly in a
     * condition would throw NullPointerException.
     */
    public Boolean getNeedQueryData() {
        return needQueryData;
    }

    public void setNeedQueryData(Boolean needQueryData) {
        this.needQueryData = needQueryData;
    }
}
