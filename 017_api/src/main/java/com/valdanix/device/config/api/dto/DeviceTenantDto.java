/*
 * Serializable carrier holding only the tenant id of a device, with a plain getter and setter.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 设备所属租户
 */
public class DeviceTenantDto implements Serializable {

    /** 租户id*/
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
