/*
 * Holds one alarm snapshot for a device as a MongoDB document in the alarm_info collection: a
 * device key, a GPS validity flag, a GPS timestamp and one boolean per alarm or warning condition.
 * Instances are filled reflectively from incoming property maps by commons-beanutils and read back
 * reflectively through a BeanMap. Every getter and setter pair therefore defines a property name
 * that must match the key used in those maps. A new instance has every flag false and gpsTime zero
 * until set.
 */
package com.valdanix.device.alarm.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Spring Data stores each instance as one document in alarm_info, with field names as document
 * keys, so renaming a field changes the stored layout and leaves that value unmapped in documents
 * written earlier.
 */
@Document(collection="alarm_info")
public class AlarmInfo {

	/**
	 * The service leaves id null on the records it builds, and Spring Data MongoDB generates a
	 * value for a null String id when the object is saved.
	 */
	@Id
	private String id;
	/**
	 * 车辆编码(车辆:类型加编码)
	 */
	@Indexed
	private String deviceId;
	// GPS可用性
	private boolean gpsVaild;
	// 告警GPS日期
	private long gpsTime;
	// 紧急告警
	private boolean emergencyAlarm;
	// 超速告警
	private boolean overSpeedAlarm;
	// 疲劳驾驶
	private boolean tiredDrivingAlarm;
	// 危险预警
	private boolean dangerWarningAlarm;
	// GNSS模块发生故障
	private boolean gnssModuleFailureAlarm;
	// GNSS天线短路
	private boolean gnssAntennaShortCircuitAlarm;
	// GNSS天线未接或被剪断
	private boolean gnssAntennaCutAlarm;
	// 终端主电源欠压
	private boolean powerUnderVoltageAlarm;
	// 終端主电源掉电
	private boolean noPowerAlarm;
	// 终端LCD或显示器故障
	private boolean lcdFailureAlarm;
	// TTS 模块故障
	private boolean ttsModuleAlarm;
	// 攝像頭故障
	private boolean cameraFailureAlarm;
	// IC 卡模块故障
	private boolean icModuleAlarm;
	// 超出最高速度预警
	private boolean overSpeedWarningAlarm;
	// 疲劳驾驶预警
	private boolean tiredDrivingWarningAlarm;
	// 超时驾驶
	private boolean overTimeDrivingAlarm;
	// 超时停车
	private boolean overTimeParkingAlarm;
	// 进入区域
	private boolean inAreaAlarm;
	// 离开区域
	private boolean outAreaAlarm;
	// 路段行驶时间不足或过长
	private boolean sectionTravelTimeAlarm;
	// 偏离路段
	private boolean routeDivitionAlarm;
	// VSS 故障
	private boolean vssModuleAlarm;
	// 油量异常
	private boolean oilAbNormalAlarm;
	// 车辆被盗
	private boolean stolenAlarm;
	// 非法点火
	private boolean illegalIgnitionAlarm;
	// 非法位移
	private boolean illegalMoveAlarm;
	// 碰撞预警
	private boolean collisionWarning;
	// 翻车预警
	private boolean rolloverWarning;
	// 非法开门
	private boolean illegalDoorOpenAlarm;
	// 硬盘故障
	private boolean sdFailureAlarm;
	// 油量检测设备故障
	private boolean oilDeviceFailureAlarm;
	/**
	 * RFID刷卡器故障
	 */
	private boolean rfidDeviceAlarm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * deviceId is indexed in MongoDB, so lookups by device can use the index. The service sets it
	 * to the source device type followed by the device code, so type vehic and code 001 give
	 * vehic001.
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * The service calls this after the property map is copied in, so it overwrites any deviceId
	 * key the map carried.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The property is exposed as gpsVaild, spelled as in the field. Incoming map keys and cache
	 * hash fields use that exact spelling, so renaming it here without changing the senders would
	 * leave the flag unset.
	 */
	public boolean isGpsVaild() {
		return gpsVaild;
	}

	public void setGpsVaild(boolean gpsVaild) {
		this.gpsVaild = gpsVaild;
	}

	/**
	 * The service drops records whose gpsTime falls outside its fixed window before saving them,
	 * and it caches only the record with the largest gpsTime per message.
	 */
	public long getGpsTime() {
		return gpsTime;
	}

	/**
	 * BeanUtils converts the map value to long while populating, so a gpsTime sent as a string or
	 * as a number both arrive here as a primitive.
	 */
	public void setGpsTime(long gpsTime) {
		this.gpsTime = gpsTime;
	}

	/**
	 * Each boolean property from here on follows the same is/set pattern. BeanUtils converts
	 * values such as the string true or a Boolean onto it, and a key absent from the incoming map
	 * leaves the flag false.
	 */
	public boolean isEmergencyAlarm() {
		return emergencyAlarm;
	}

	public void setEmergencyAlarm(boolean emergencyAlarm) {
		this.emergencyAlarm = emergencyAlarm;
	}

	public boolean isOverSpeedAlarm() {
		return overSpeedAlarm;
	}

	public void setOverSpeedAlarm(boolean overSpeedAlarm) {
		this.overSpeedAlarm = overSpeedAlarm;
	}

	public boolean isTiredDrivingAlarm() {
		return tiredDrivingAlarm;
	}

	public void setTiredDrivingAlarm(boolean tiredDrivingAlarm) {
		this.tiredDrivingAlarm = tiredDrivingAlarm;
	}

	public boolean isDangerWarningAlarm() {
		return dangerWarningAlarm;
	}

	public void setDangerWarningAlarm(boolean dangerWarningAlarm) {
		this.dangerWarningAlarm = dangerWarningAlarm;
	}

	public boolean isGnssModuleFailureAlarm() {
		return gnssModuleFailureAlarm;
	}

	public void setGnssModuleFailureAlarm(boolean gnssModuleFailureAlarm) {
		this.gnssModuleFailureAlarm = gnssModuleFailureAlarm;
	}

	public boolean isGnssAntennaShortCircuitAlarm() {
		return gnssAntennaShortCircuitAlarm;
	}

	/**
	 * The parameter wraps onto a second line, but the property name is still
	 * gnssAntennaShortCircuitAlarm, and senders must use that key.
	 */
	public void setGnssAntennaShortCircuitAlarm(
			boolean gnssAntennaShortCircuitAlarm) {
		this.gnssAntennaShortCircuitAlarm = gnssAntennaShortCircuitAlarm;
	}

	public boolean isGnssAntennaCutAlarm() {
		return gnssAntennaCutAlarm;
	}

	public void setGnssAntennaCutAlarm(boolean gnssAntennaCutAlarm) {
		this.gnssAntennaCutAlarm = gnssAntennaCutAlarm;
	}

	public boolean isPowerUnderVoltageAlarm() {
		return powerUnderVoltageAlarm;
	}

	public void setPowerUnderVoltageAlarm(boolean powerUnderVoltageAlarm) {
		this.powerUnderVoltageAlarm = powerUnderVoltageAlarm;
	}

	public boolean isNoPowerAlarm() {
		return noPowerAlarm;
	}

	public void setNoPowerAlarm(boolean noPowerAlarm) {
		this.noPowerAlarm = noPowerAlarm;
	}

	public boolean isLcdFailureAlarm() {
		return lcdFailureAlarm;
	}

	public void setLcdFailureAlarm(boolean lcdFailureAlarm) {
		this.lcdFailureAlarm = lcdFailureAlarm;
	}

	public boolean isTtsModuleAlarm() {
		return ttsModuleAlarm;
	}

	public void setTtsModuleAlarm(boolean ttsModuleAlarm) {
		this.ttsModuleAlarm = ttsModuleAlarm;
	}

	public boolean isCameraFailureAlarm() {
		return cameraFailureAlarm;
	}

	public void setCameraFailureAlarm(boolean cameraFailureAlarm) {
		this.cameraFailureAlarm = cameraFailureAlarm;
	}

	public boolean isIcModuleAlarm() {
		return icModuleAlarm;
	}

	public void setIcModuleAlarm(boolean icModuleAlarm) {
		this.icModuleAlarm = icModuleAlarm;
	}

	public boolean isOverSpeedWarningAlarm() {
		return overSpeedWarningAlarm;
	}

	public void setOverSpeedWarningAlarm(boolean overSpeedWarningAlarm) {
		this.overSpeedWarningAlarm = overSpeedWarningAlarm;
	}

	public boolean isTiredDrivingWarningAlarm() {
		return tiredDrivingWarningAlarm;
	}

	public void setTiredDrivingWarningAlarm(boolean tiredDrivingWarningAlarm) {
		this.tiredDrivingWarningAlarm = tiredDrivingWarningAlarm;
	}

	public boolean isOverTimeDrivingAlarm() {
		return overTimeDrivingAlarm;
	}

	public void setOverTimeDrivingAlarm(boolean overTimeDrivingAlarm) {
		this.overTimeDrivingAlarm = overTimeDrivingAlarm;
	}

	public boolean isOverTimeParkingAlarm() {
		return overTimeParkingAlarm;
	}

	public void setOverTimeParkingAlarm(boolean overTimeParkingAlarm) {
		this.overTimeParkingAlarm = overTimeParkingAlarm;
	}

	public boolean isInAreaAlarm() {
		return inAreaAlarm;
	}

	public void setInAreaAlarm(boolean inAreaAlarm) {
		this.inAreaAlarm = inAreaAlarm;
	}

	public boolean isOutAreaAlarm() {
		return outAreaAlarm;
	}

	public void setOutAreaAlarm(boolean outAreaAlarm) {
		this.outAreaAlarm = outAreaAlarm;
	}

	public boolean isSectionTravelTimeAlarm() {
		return sectionTravelTimeAlarm;
	}

	public void setSectionTravelTimeAlarm(boolean sectionTravelTimeAlarm) {
		this.sectionTravelTimeAlarm = sectionTravelTimeAlarm;
	}

	/**
	 * The property name routeDivitionAlarm is used exactly as spelled: it is both the incoming map
	 * key and the cached hash field name.
	 */
	public boolean isRouteDivitionAlarm() {
		return routeDivitionAlarm;
	}

	public void setRouteDivitionAlarm(boolean routeDivitionAlarm) {
		this.routeDivitionAlarm = routeDivitionAlarm;
	}

	public boolean isVssModuleAlarm() {
		return vssModuleAlarm;
	}

	public void setVssModuleAlarm(boolean vssModuleAlarm) {
		this.vssModuleAlarm = vssModuleAlarm;
	}

	public boolean isOilAbNormalAlarm() {
		return oilAbNormalAlarm;
	}

	public void setOilAbNormalAlarm(boolean oilAbNormalAlarm) {
		this.oilAbNormalAlarm = oilAbNormalAlarm;
	}

	public boolean isStolenAlarm() {
		return stolenAlarm;
	}

	public void setStolenAlarm(boolean stolenAlarm) {
		this.stolenAlarm = stolenAlarm;
	}

	public boolean isIllegalIgnitionAlarm() {
		return illegalIgnitionAlarm;
	}

	public void setIllegalIgnitionAlarm(boolean illegalIgnitionAlarm) {
		this.illegalIgnitionAlarm = illegalIgnitionAlarm;
	}

	public boolean isIllegalMoveAlarm() {
		return illegalMoveAlarm;
	}

	public void setIllegalMoveAlarm(boolean illegalMoveAlarm) {
		this.illegalMoveAlarm = illegalMoveAlarm;
	}

	/**
	 * This name ends in Warning rather than Alarm, and senders must match it exactly for the flag
	 * to be populated.
	 */
	public boolean isCollisionWarning() {
		return collisionWarning;
	}

	public void setCollisionWarning(boolean collisionWarning) {
		this.collisionWarning = collisionWarning;
	}

	public boolean isRolloverWarning() {
		return rolloverWarning;
	}

	public void setRolloverWarning(boolean rolloverWarning) {
		this.rolloverWarning = rolloverWarning;
	}

	public boolean isIllegalDoorOpenAlarm() {
		return illegalDoorOpenAlarm;
	}

	public void setIllegalDoorOpenAlarm(boolean illegalDoorOpenAlarm) {
		this.illegalDoorOpenAlarm = illegalDoorOpenAlarm;
	}

	public boolean isSdFailureAlarm() {
		return sdFailureAlarm;
	}

	public void setSdFailureAlarm(boolean sdFailureAlarm) {
		this.sdFailureAlarm = sdFailureAlarm;
	}

	public boolean isOilDeviceFailureAlarm() {
		return oilDeviceFailureAlarm;
	}

	public void setOilDeviceFailureAlarm(boolean oilDeviceFailureAlarm) {
		this.oilDeviceFailureAlarm = oilDeviceFailureAlarm;
	}

	public boolean isRfidDeviceAlarm() {
		return rfidDeviceAlarm;
	}

	/**
	 * To add a flag, write both a getter and a setter. BeanUtils.populate writes only through
	 * setters and BeanMap reads only through getters, so a property with just one of them is
	 * skipped in one direction.
	 */
	public void setRfidDeviceAlarm(boolean rfidDeviceAlarm) {
		this.rfidDeviceAlarm = rfidDeviceAlarm;
	}
	

}
