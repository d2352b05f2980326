/*
 * Request body of the JSON upload. It carries device type, version and the whole firmware file as
 * one Base64 string. Uploading the same type and version again replaces the stored file.
 */
package com.valdanix.device.upgrade.data.dto;

/**
 * base64方式上传的固件文件
 */
public class DeviceFirmwareFileBase64Dto {
    private String deviceType;
    private String fwVersion;
    private String file;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
