/*
 * JPA entity of table device_upgrade, holding one device's target version, status, data offset and
 * timestamps.
 */
package com.valdanix.device.upgrade.data.model;

import java.util.Date;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * 设备升级记录, 一个设备一行(deviceId 为 deviceType + deviceCode)
 */
@Entity
@Table(name="device_upgrade")
public class DeviceUpgrade {

	/**
	 * The value is not generated, so the caller sets deviceId (type and code joined) before
	 * saving. Saving an existing id therefore updates that row.
	 */
	@Id
	private String deviceId;

	private String fwVersion;

	private Integer status;

	private Long dataOffset;

	private Date createTime;

	private Date updateTime;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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

	public void setDataOffset(Long dataOffset) {
		this.dataOffset = dataOffset;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
}
