/*
 * Bound from the properties under device.upgrade.url: the file service's upload URL, its download
 * URL with %s for the file id, and one upgrade URL per device type.
 */
package com.valdanix.device.upgrade.data.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 外部服务地址: 文件服务的上传地址与下载地址(%s 为文件id), 各设备类型的升级地址
 */
@Component
@ConfigurationProperties(prefix = "device.upgrade.url")
public class UrlConfig {

    private String uploadFile;

    private String downloadFile;

    /**
     * It has no setter; Spring Boot fills this existing map through the getter, one entry per
     * device.upgrade.url.upgrade-url.<type> key.
     */
    private Map<String, String> upgradeUrl = new HashMap<>();

    public String getUploadFile() {
        return uploadFile;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(String downloadFile) {
        this.downloadFile = downloadFile;
    }

    public Map<String, String> getUpgradeUrl() {
        return upgradeUrl;
    }
}
