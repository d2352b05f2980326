/*
 * Holds one device's alarm snapshot as a mutable, serializable bean: a device id, a GPS validity
 * flag, a nullable boxed GPS timestamp and one boolean per alarm or fault condition. Every field
 * is reached only through a plain getter/setter pair with no validation, so any mix of flags is
 * accepted, including all false or all true. Boolean accessors use the is-prefix, so each bean
 * property name equals its field name. Those names match the string values in AlarmParams one for
 * one, so renaming a field or accessor breaks that match.
 */
package com.valdanix.device.alarm.dto;

import java.io.Serializable;

/**
* 功能描述:报警信息的封装对象
*/
public class AlarmInfoDto implements Serializable {
	
	/**
	 * Fixed serialization version. Java serialization rejects a stream whose stored value differs,
	 * so changing it makes bytes written by the current class fail to load with
	 * InvalidClassException. If it stays fixed while fields are added, older streams still load
	 * and the new fields keep their defaults.
	 */
	private static final long serialVersionUID = 35234432556562336L;

	/**
	 * 设备id
	 */
	private String deviceId;
	
	/**
	 * gps位置是否有效
	 */
	private boolean gpsVaild;
	
	
	/**
	 * 定位时间
	 */
	private Long gpsTime;
	
	
	/**
	 * 紧急报警
	 */
	private boolean emergencyAlarm;
	
	/**
	 * 超速报警
	 */
	private boolean overSpeedAlarm;
	
	/**
	 * 疲劳驾驶报警
	 */
	private boolean tiredDrivingAlarm;
	
	/**
	 * 预警
	 */
	private boolean dangerWarningAlarm;
	
	/**
	 * GNSS模块故障
	 */
	private boolean gnssModuleFailureAlarm;
	
	/**
	 * GNSS天线未接或短路
	 */
	private boolean gnssAntennaShortCircuitAlarm;
	
	/**
	 * GNSS天线剪断
	 */
	private boolean gnssAntennaCutAlarm;
	
	/**
	 * 电源供电不足
	 */
	private boolean powerUnderVoltageAlarm;
	
	/**
	 * 电源断电
	 */
	private boolean noPowerAlarm;
	
	/**
	 * LCD或显示器故障
	 */
	private boolean lcdFailureAlarm;
	
	/**
	 * tts模块故障
	 */
	private boolean ttsModuleAlarm;
	
	/**
	 *故障摄像头故障
	 */
	private boolean cameraFailureAlarm;
	
	/**
	 * IC卡模块故障
	 */
	private boolean icModuleAlarm;
	
	/**
	 * 超速
	 */
	private boolean overSpeedWarningAlarm;
	
	/**
	 * 疲劳驾驶
	 */
	private boolean tiredDrivingWarningAlarm;
	
	/**
	 * 超时驾驶
	 */
	private boolean overTimeDrivingAlarm;
	
	/**
	 * 超时停车
	 */
	private boolean overTimeParkingAlarm;
	
	/**
	 * 区域进出
	 */
	private boolean inoutAreaAlarm;
	
	/**
	 * 线路进出
	 */
	private boolean inoutRouteAlarm;
	
	/**
	 * 区间行驶时间
	 */
	private boolean sectionTravelTimeAlarm;
	
	/**
	 * 路段行驶分割
	 */
	private boolean routeDivitionAlarm;
	
	/**
	 * VSS故障
	 */
	private boolean vssModuleAlarm;
	
	/**
	 * 车身油量异常报警或不能获取胎压
	 */
	private boolean oilAbNormalAlarm;
		
	/**
	 * 车辆被盗
	 */
	private boolean stolenAlarm;
	
	/**
	 * 非法点火报警
	 */
	private boolean illegalIgnitionAlarm;
	
	/**
	 * 非法位移报警
	 */
	private boolean illegalMoveAlarm;
	
	/**
	 *碰撞报警
	 */
	private boolean collisionWarning;
	
	/**
	 *侧翻报警
	 */
	private boolean rolloverWarning;
	
	/**
	 * 非法开门报警
	 */
	private boolean illegalDoorOpenAlarm;
	
	/**
	 * SD卡故障
	 */
	private boolean sdFailureAlarm;
	
	
	/**
	 * Flag with no description, kept apart from oilAbNormalAlarm. Nothing here links the two, so
	 * each must be set on its own; like every boolean here it defaults to false.
	 */
	private boolean oilDeviceFailureAlarm;
	
	/**
	 * rfid设备故障
	 */
	private boolean rfidDeviceAlarm;
	
	/**
	 * 可用于输入量报警
	 */
	private boolean com4Alarm;
	
	/**
	 * 可用于输入量报警
	 */
	private boolean com5Alarm;
	
	/**
	 * 可用于输入量报警
	 */
	private boolean com6Alarm;

	/**
	 * Returns null until setDeviceId is called, because no constructor sets it.
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Stores the value as given, with no null or empty check.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The property name is gpsVaild as spelled, which equals the AlarmParams.GPS_VAILD value;
	 * correcting the spelling here alone would split the two.
	 */
	public boolean isGpsVaild() {
		return gpsVaild;
	}

	public void setGpsVaild(boolean gpsVaild) {
		this.gpsVaild = gpsVaild;
	}

	/**
	 * Unlike the boolean flags this is a boxed Long, so it reads null when never set, and unboxing
	 * it straight into a long then throws NullPointerException. Its validity flag is separate, so
	 * a time may be present while isGpsVaild returns false.
	 */
	public Long getGpsTime() {
		return gpsTime;
	}

	/**
	 * Accepts null and stores it unchanged.
	 */
	public void setGpsTime(Long gpsTime) {
		this.gpsTime = gpsTime;
	}

	/**
	 * Each alarm getter returns the stored primitive, which is false when never set, so a false
	 * result cannot tell "no alarm" apart from "never reported".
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

	/**
	 * Stores the flag as given; setting one alarm never sets or clears any other.
	 */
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

	public void setGnssAntennaShortCircuitAlarm(boolean gnssAntennaShortCircuitAlarm) {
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

	/**
	 * Kept apart from overSpeedAlarm: nothing here derives one from the other, so both may be
	 * true, or both false, at once.
	 */
	public boolean isOverSpeedWarningAlarm() {
		return overSpeedWarningAlarm;
	}

	public void setOverSpeedWarningAlarm(boolean overSpeedWarningAlarm) {
		this.overSpeedWarningAlarm = overSpeedWarningAlarm;
	}

	/**
	 * Likewise independent of tiredDrivingAlarm.
	 */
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

	public boolean isInoutAreaAlarm() {
		return inoutAreaAlarm;
	}

	public void setInoutAreaAlarm(boolean inoutAreaAlarm) {
		this.inoutAreaAlarm = inoutAreaAlarm;
	}

	public boolean isInoutRouteAlarm() {
		return inoutRouteAlarm;
	}

	public void setInoutRouteAlarm(boolean inoutRouteAlarm) {
		this.inoutRouteAlarm = inoutRouteAlarm;
	}

	public boolean isSectionTravelTimeAlarm() {
		return sectionTravelTimeAlarm;
	}

	public void setSectionTravelTimeAlarm(boolean sectionTravelTimeAlarm) {
		this.sectionTravelTimeAlarm = sectionTravelTimeAlarm;
	}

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
	 * Ends in Warning rather than Alarm but is stored and exposed like the other flags; its
	 * property name collisionWarning matches AlarmParams.COLLISION_WARNING.
	 */
	public boolean isCollisionWarning() {
		return collisionWarning;
	}

	public void setCollisionWarning(boolean collisionWarning) {
		this.collisionWarning = collisionWarning;
	}

	/**
	 * Same naming pattern as collisionWarning, matching AlarmParams.ROLLOVER_WARNING.
	 */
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

	/**
	 * Accessor pair for the undescribed oilDeviceFailureAlarm field; its property name matches
	 * AlarmParams.OIL_DEVICE_FAILURE_ALARM.
	 */
	public boolean isOilDeviceFailureAlarm() {
		return oilDeviceFailureAlarm;
	}

	public void setOilDeviceFailureAlarm(boolean oilDeviceFailureAlarm) {
		this.oilDeviceFailureAlarm = oilDeviceFailureAlarm;
	}

	public boolean isRfidDeviceAlarm() {
		return rfidDeviceAlarm;
	}

	public void setRfidDeviceAlarm(boolean rfidDeviceAlarm) {
		this.rfidDeviceAlarm = rfidDeviceAlarm;
	}

	/**
	 * com4Alarm, com5Alarm and com6Alarm share one field description, so only the digit in the
	 * name tells them apart; their AlarmParams constants carry an ATTR_ prefix the other keys
	 * lack.
	 */
	public boolean isCom4Alarm() {
		return com4Alarm;
	}

	public void setCom4Alarm(boolean com4Alarm) {
		this.com4Alarm = com4Alarm;
	}

	public boolean isCom5Alarm() {
		return com5Alarm;
	}

	public void setCom5Alarm(boolean com5Alarm) {
		this.com5Alarm = com5Alarm;
	}

	public boolean isCom6Alarm() {
		return com6Alarm;
	}

	/**
	 * Last accessor. A new flag needs its field, an is/set pair and a matching AlarmParams value
	 * to keep the name correspondence.
	 */
	public void setCom6Alarm(boolean com6Alarm) {
		this.com6Alarm = com6Alarm;
	}

	
	
}
