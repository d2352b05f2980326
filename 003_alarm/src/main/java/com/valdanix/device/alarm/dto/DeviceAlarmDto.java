/*
 * Serializable record of one device's alarms at one time: whether it is in alarm, its alarm items
 * and the tenants it belongs to. All fields are boxed or references, so any of them may be null.
 */
package com.valdanix.device.alarm.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述:设备报警信息, 一个时间点的报警项列表
 */
public class DeviceAlarmDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 设备id
	 */
	private String deviceId;

	/**
	 * 报警时间
	 */
	private Long time;

	/**
	 * 是否处于报警状态
	 */
	private Boolean alarmedState;

	/**
	 * 报警项
	 */
	private List<DeviceAlarmItemDto> itemList;

	/**
	 * 设备所属租户
	 */
	private List<String> tenantIds;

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

	/**
	 * Boxed Boolean; unboxing a null value throws NullPointerException.
	 */
	public Boolean getAlarmedState() {
		return alarmedState;
	}

	public void setAlarmedState(Boolean alarmedState) {
		this.alarmedState = alarmedState;
	}

	public List<DeviceAlarmItemDto> getItemList() {
		return itemList;
	}

	public void setItemList(List<DeviceAlarmItemDto> itemList) {
		this.itemList = itemList;
	}

	public List<String> getTenantIds() {
		return tenantIds;
	}

	public void setTenantIds(List<String> tenantIds) {
		this.tenantIds = tenantIds;
	}
}
