/*
 * Mutable alarm record with plain getters and setters and no checks. It shares the device, code,
 * description, supplier and hardware-flag fields of the pushed alarm, but keeps time as a Long
 * rather than a Date and adds an id, tenant fields, a status, a sent time and two tags.
 */
package com.valdanix.device.alarm.data.model;

import org.springframework.data.annotation.Id;

/**
 * 设备报警记录, 按天存入 device_alarm + yyyyMMdd
 */
public class DeviceAlarm {
	/**
	 * Spring Data maps this field to the stored record's identifier.
	 */
	@Id
	private String id;
	private String tenantIds;//租户id, 逗号分隔
	private String deviceId;//设备ID
	/**
	 * A Long here, not a Date, and nothing in this class fixes its unit.
	 */
	private Long time; //报警时间
	/**
	 * Kept as text, with no format enforced by this class.
	 */
	private String sentTime;//数据入库时间
	private String code;//报警分类
	private String alarmDesc;//报警描述
	/**
	 * An Integer with no range check, so null and any value are accepted.
	 */
	private Integer alarmStatus;//报警状态
	private String supplierCode;//厂商代码
	private Boolean fromHardware;
	/**
	 * tag1, tag2 and tenantCode are free-form strings whose meaning this class does not fix.
	 */
	private String tag1;
	private String tag2;
	private String tenantCode;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTenantIds() {
		return tenantIds;
	}
	public void setTenantIds(String tenantIds) {
		this.tenantIds = tenantIds;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getSentTime() {
		return sentTime;
	}
	public void setSentTime(String sentTime) {
		this.sentTime = sentTime;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAlarmDesc() {
		return alarmDesc;
	}
	public void setAlarmDesc(String alarmDesc) {
		this.alarmDesc = alarmDesc;
	}
	public Integer getAlarmStatus() {
		return alarmStatus;
	}
	public void setAlarmStatus(Integer alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public String getSupplierCode() {
		return supplierCode;
	}
	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
	}
	public Boolean getFromHardware() {
		return fromHardware;
	}
	public void setFromHardware(Boolean fromHardware) {
		this.fromHardware = fromHardware;
	}
	public String getTag1() {
		return tag1;
	}
	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}
	public String getTag2() {
		return tag2;
	}
	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}
	public String getTenantCode() {
		return tenantCode;
	}
	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}
}
