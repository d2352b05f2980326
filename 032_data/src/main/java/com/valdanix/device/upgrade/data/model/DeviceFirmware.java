/*
 * JPA entity of table device_firmware, holding one row per device type and version. Each row
 * stores the file's byte size and its file service id; the data test asserts that a repeated
 * upload keeps a single row.
 */
package com.valdanix.device.upgrade.data.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * 设备固件, 一个设备类型的一个版本一行
 */
@Entity
@Table(name="device_firmware")
public class DeviceFirmware {

	/**
	 * The database assigns it on insert as an identity column, so a new object has no id until
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;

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
