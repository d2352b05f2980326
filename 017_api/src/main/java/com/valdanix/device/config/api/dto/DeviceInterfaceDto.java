/*
 * Serializable carrier for the settings of one device interface, identified by deviceId plus
 * interfaceId, with plain getters and setters. Every number is an Integer, so an unset field stays
 * null rather than 0, for example an interface sent without baudRate.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 设备接口参数
 */
public class DeviceInterfaceDto implements Serializable {

    /** 设备id*/
    private String deviceId;
    /** 接口id*/
    private Integer interfaceId;
    /** 接口号*/
    private Integer type;
    /** 波特率*/
    private Integer baudRate;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Integer interfaceId) {
        this.interfaceId = interfaceId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(Integer baudRate) {
        this.baudRate = baudRate;
    }
}
