/*
 * One serializable alarm item: category code, description, supplier code, whether hardware
 * reported it, and a value of any type.
 */
package com.valdanix.device.alarm.dto;

import java.io.Serializable;

/**
 * 功能描述:设备报警项
 */
public class DeviceAlarmItemDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 报警分类
	 */
	private String code;

	/**
	 * 报警描述
	 */
	private String name;

	/**
	 * 厂商代码
	 */
	private String supplierCode;

	/**
	 * 是否硬件上报
	 */
	private Boolean fromHardware;

	/**
	 * 报警值
	 */
	private Object value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Untyped, so a number, text or a nested map all fit; a reader must check the type before
	 * casting.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
