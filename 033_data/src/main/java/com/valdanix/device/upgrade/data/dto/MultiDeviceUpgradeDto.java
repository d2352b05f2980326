/*
 * Jackson sends deviceType through its setter and every other JSON property into order, and on
 * output writes order's entries flat beside deviceType. So
 * {"deviceType":"A","fwVersion":"3.1","deviceCodes":["d1"]} is forwarded with fwVersion and
 * deviceCodes in arrival order.
 */
package com.valdanix.device.upgrade.data.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

/**
 * 多设备升级指令: 按 deviceType 转发到该类型的升级地址, 其余字段原样转发
 */
public class MultiDeviceUpgradeDto {

    private String deviceType;

    private final Map<String, Object> order = new LinkedHashMap<>();

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @JsonAnyGetter
    public Map<String, Object> getOrder() {
        return order;
    }

    @JsonAnySetter
    public void setOrder(String name, Object value) {
        order.put(name, value);
    }
}
