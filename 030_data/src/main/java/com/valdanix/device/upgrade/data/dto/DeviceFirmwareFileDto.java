/*
 * Holds one multipart firmware upload, with the parts deviceType, fwVersion and file that the
 * tests send. The file getter is marked so that only the two strings appear when fastjson writes
 * the object.
 */
package com.valdanix.device.upgrade.data.dto;

import com.alibaba.fastjson.annotation.JSONField;

import org.springframework.web.multipart.MultipartFile;

/**
 * 表单方式上传的固件文件
 */
public class DeviceFirmwareFileDto {
    private String deviceType;
    private String fwVersion;
    private MultipartFile file;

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

    // fastjson cannot write a MultipartFile (the upload is logged as JSON)
    @JSONField(serialize = false)
    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }
}
