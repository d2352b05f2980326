/*
 * Carries one stored firmware as the API returns it: device type, version, file size and the file
 * service's id for the file. The tests compare size with the uploaded byte count and fetch the
 * bytes by fileId.
 */
package com.valdanix.device.upgrade.data.dto;

/**
 * 设备固件: 设备类型, 版本号, 文件大小与文件服务中的文件id
 */
public class DeviceFirmwareDto {
    private String deviceType;
    private String fwVersion;
    private Long size;
    private String fileId;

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

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
