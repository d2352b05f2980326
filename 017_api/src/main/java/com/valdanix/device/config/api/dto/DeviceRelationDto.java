/*
 * Mutable serializable bean that IDeviceRelationApiService returns, alone or inside a QueryResult,
 * linking a device interface to an extended device. It holds the relation subset of
 * DeviceAllConfigDto's fields.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 接口关联设备信息
 */
public class DeviceRelationDto implements Serializable {


    /** 设备id*/
    private String deviceId;
    /** 接口id*/
    private Integer interfaceId;
    /**扩展的设备类型*/
    private String extendDeviceType;
    /**数据关联的扩展设备ID */
    private String extendDeviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Boxed Integer, so a record whose interfaceId was never set returns null rather than zero.
     */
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

    public String getExtendDeviceId() {
        return extendDeviceId;
    }

    public void setExtendDeviceId(String extendDeviceId) {
        this.extendDeviceId = extendDeviceId;
    }
}
