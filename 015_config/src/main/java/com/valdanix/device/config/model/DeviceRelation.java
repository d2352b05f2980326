/*
 * JPA entity for the device_relation table, tying a device and an interface number to another
 * device given by type and id, with a creation time. Every field has a plain getter and setter and
 * no checks.
 */
package com.valdanix.device.config.model;

import java.util.Date;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "device_relation")
public class DeviceRelation {
    /**
     * IDENTITY generation: the database sets the key on insert, so id stays null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String deviceId;
    private Integer interfaceId;
    private String extendDeviceType;
    private String extendDeviceId;
    /**
     * Not filled automatically here. It holds whatever Date object the caller sets, kept by
     * reference.
     */
    private Date createTime;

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

    public Integer getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Integer interfaceId) {
        this.interfaceId = interfaceId;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
