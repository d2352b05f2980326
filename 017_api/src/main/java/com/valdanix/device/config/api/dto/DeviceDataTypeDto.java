/*
 * Mutable serializable bean that IDeviceDataTypeApiService returns inside a QueryResult for
 * lookups by deviceId, businessDataType or interfaceId. It holds the data-type subset of
 * DeviceAllConfigDto's fields.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 业务接口数据
 */
public class DeviceDataTypeDto implements Serializable {

    /** 设备id*/
    private String deviceId;

    /** 接口id*/
    private Integer interfaceId;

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

    public Integer getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Integer interfaceId) {
        this.interfaceId = interfaceId;
    }

    public String getBusinessDataType() {
        return businessDataType;
    }

    public void setBusinessDataType(String businessDataType) {
        this.businessDataType = businessDataType;
    }

    /**
     * Can return null as well as false, since the field is a boxed Boolean left unset until the
     * setter runs.
     */
    public Boolean getNeedQueryData() {
        return needQueryData;
    }

    public void setNeedQueryData(Boolean needQueryData) {
        this.needQueryData = needQueryData;
    }
}
