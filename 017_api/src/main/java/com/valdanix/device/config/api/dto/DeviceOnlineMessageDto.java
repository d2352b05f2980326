/*
 * Serializable carrier for one message held for a device, with plain getters and setters. id
 * identifies the stored message, and send is a Boolean, so besides true and false it is null when
 * the flag was not given.
 */
package com.valdanix.device.config.api.dto;

import java.io.Serializable;

/**
 * 设备上线时要下发的消息
 */
public class DeviceOnlineMessageDto implements Serializable {

    /** 消息id*/
    private Long id;
    /** 设备id*/
    private String deviceId;
    /** 消息内容*/
    private String message;
    /** 是否已发送*/
    private Boolean send;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSend() {
        return send;
    }

    public void setSend(Boolean send) {
        this.send = send;
    }
}
