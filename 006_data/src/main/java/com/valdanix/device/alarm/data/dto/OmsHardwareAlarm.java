/*
 * Mutable bean for one flattened hardware alarm item. DeviceAlarmPushService builds a list of
 * these from DeviceAlarmDto items and publishes it to Kafka. That path fills tenant ids, device
 * id, source flag, send time, report time, supplier code, code, description and alarm state, and
 * leaves the id, disposal, accuracy, operation, duration and label fields null.
 */
package com.valdanix.device.alarm.data.dto;

public class OmsHardwareAlarm {
	private Long id;
	/**
	 * The push path always sets this to true.
	 */
	private Boolean fromHardware;
	/**
	 * The push path stores the wall clock in epoch milliseconds when the object is built, not the
	 * time the device reported.
	 */
	private Long sentTime;//数据入库时间
	/**
	 * When the item carries no supplier code, the push path uses the first five characters of the
	 * device id instead.
	 */
	private String supplierCode;//厂商代码
	private String deviceId;//设备ID
	/**
	 * Copied from the parent DeviceAlarmDto, so every item of one report shares the same time.
	 */
	private Long time; //达到时间
	private String code;//报警分类
	private String alarmDesc;//报警描述
	/**
	 * Comma-joined tenant id list, for example tenants t1 and t2 give "t1,t2".
	 */
	private String tenantIds;
	private Boolean dispose;// 是否处置报警
	private String disposePeople;// 报警处置人
	private String disposeDescription;// 报警处置描述
	private Long disposeTime;// 报警处置时间
	private Boolean accuration;
	private String operation;// 操作类型
	private String durationTime;// 报警持续时间
	private String label;// 备注
	/**
	 * A map item value means true unless the report's alarmedState is false; any other value is
	 * parsed from its string form, so "true" gives true while null or "1" give false.
	 */
	private Boolean inAlarm;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getSentTime() {
		return sentTime;
	}
	public void setSentTime(Long sentTime) {
		this.sentTime = sentTime;
	}
	public String getSupplierCode() {
		return supplierCode;
	}
	public void setSupplierCode(String supplierCode) {
		this.supplierCode = supplierCode;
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
    public String getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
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
	public Boolean getDispose() {
		return dispose;
	}
	public void setDispose(Boolean dispose) {
		this.dispose = dispose;
	}
	public String getDisposePeople() {
		return disposePeople;
	}
	public void setDisposePeople(String disposePeople) {
		this.disposePeople = disposePeople;
	}
	public String getDisposeDescription() {
		return disposeDescription;
	}
	public void setDisposeDescription(String disposeDescription) {
		this.disposeDescription = disposeDescription;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public Boolean getFromHardware() {
		return fromHardware;
	}
	public void setFromHardware(Boolean fromHardware) {
		this.fromHardware = fromHardware;
	}
	public Long getDisposeTime() {
		return disposeTime;
	}
	public void setDisposeTime(Long disposeTime) {
		this.disposeTime = disposeTime;
	}
	public Boolean getAccuration() {
		return accuration;
	}
	public void setAccuration(Boolean accuration) {
		this.accuration = accuration;
	}
    
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getTenantIds() {
		return tenantIds;
	}
	public void setTenantIds(String tenantIds) {
		this.tenantIds = tenantIds;
	}
	public Boolean getInAlarm() {
		return inAlarm;
	}
	public void setInAlarm(Boolean inAlarm) {
		this.inAlarm = inAlarm;
	}
}
