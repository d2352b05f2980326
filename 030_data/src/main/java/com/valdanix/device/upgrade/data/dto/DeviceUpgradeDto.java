/*
 * Carries one device's upgrade record through the API. The tests send deviceType, deviceCode and
 * fwVersion when adding records, and read status back after an update. deviceId is the stored key,
 * which the test cleanup builds by joining type and code, so type UT1 with code d1 gives UT1d1.
 */
package com.valdanix.device.upgrade.data.dto;

/**
 * 设备升级记录: 设备(deviceType + deviceCode 即 deviceId), 目标版本与升级状态
 */
public class DeviceUpgradeDto {
    private String deviceId;
    private String deviceType;
    private String deviceCode;
    private String fwVersion;
    private Integer status;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
