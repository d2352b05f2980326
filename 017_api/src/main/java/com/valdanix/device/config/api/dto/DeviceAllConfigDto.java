/*
 * Mutable serializable bean that holds one device interface's full configuration in a single
 * record, and IDeviceConfigApiService.configDevice takes a list of them. Its fields are those of
 * DeviceRelationDto and DeviceDataTypeDto together, plus type and baudRate. One record can
 * therefore supply both the relation data and the data-type data for the same deviceId and
 * interfaceId. The accessors only store and return fields, with no checks or copying.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 设备基础配置dto
 */
public class DeviceAllConfigDto implements Serializable {

    /** 设备id*/
    private String deviceId;
    /** 接口号*/
    private Integer type;
    /** 接口id*/
    private Integer interfaceId;
    /** 波特率*/
    private Integer baudRate;
    /**扩展的设备类型*/
    private String extendDeviceType;
    /**数据关联的扩展设备ID */
    private String extendDeviceId;
    /** 数据类型*/
    private String businessDataType;
    /**是否需要支持查询数据*/
    private Boolean needQueryData;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the boxed value as stored, so null means type was never set, and unboxing it to int
     * would throw.
     */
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

    public String getExtendDeviceId() {
        return extendDeviceId;
    }

    public void setExtendDeviceId(String extendDeviceId) {
        this.extendDeviceId = extendDeviceId;
    }

    public String getBusinessDataType() {
        return businessDataType;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }

    /**
     * The boxed Boolean has three states: null is distinct from false, and using it unboxed in a
     * condition throws a NullPointerException.
     */
    public Boolean getNeedQueryData() {
        return needQueryData;
    }

    public void setNeedQueryData(Boolean needQueryData) {
        this.needQueryData = needQueryData;
    }
}
