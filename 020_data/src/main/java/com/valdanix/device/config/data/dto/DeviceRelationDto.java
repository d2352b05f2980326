/*
 * Carries the link between a device and an interface, plus the extended device's type and code, as
 * a serializable bean whose setters store values unchecked. It is the element type that
 * IDeviceRelationService saves and returns.
 */
package com.valdanix.device.config.data.dto;

import java.io.Serializable;

/**
 * 设备关联信息
 */
public class DeviceRelationDto implements Serializable {

    private String deviceId;

    /**
     * Boxed, so it can be null; IDeviceRelationService.getByDeviceInterface takes a deviceId
     * together with a value of this kind.
     */
    private Integer interfaceId;

    /**
     * 对接设备类型
     */
    private String extendDeviceType;

    /**
     * 对接设备编号
     */
    private String extendDeviceCode;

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
}
