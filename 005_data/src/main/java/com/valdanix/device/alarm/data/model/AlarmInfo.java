/*
 * Holds one alarm snapshot for a device as a MongoDB document in the alarm_info collection: the
 * device id, whether the position fix is valid, its time, and one boolean flag per alarm kind.
 * DeviceAlarmDataService builds instances by copying a message map onto the bean properties with
 * BeanUtils.populate and then overwrites deviceId. It writes the newest instance into a cache
 * hash, one BeanMap property at a time. The getter and setter names are therefore the key names on
 * both sides: renaming a property changes which incoming key fills it and which hash field it is
 * stored under.
 */
package com.valdanix.device.alarm.data.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

@Document(collection = "alarm_info")
public class AlarmInfo {
	/**
	 * Spring Data maps this field to the document's _id.
	 */
	@Id
	private String id;

	/**
	 * Indexed, so lookups by device can use the index. In DeviceAlarmDataService it holds the
	 * source device type directly followed by the device code.
	 */
	@Indexed
	private String deviceId;
	
    /**
     * The accessors use the same spelling, gpsVaild, so an incoming map key must match it exactly
     * or the flag stays false.
     */
    private boolean gpsVaild ;
	
	/** 位置时间（单位毫秒，0表示从1970-1-1 0:0:0开始的毫秒数）  */
    private long gpsTime;
    
    /**
     * Each alarm flag is a primitive boolean. A key missing from the incoming map leaves the flag
     * false, and BeanUtils converts values such as the string "true" to the boolean type of the
     * setter.
     */
    private boolean emergencyAlarm;
    
    private boolean  overSpeedAlarm;
    
    private boolean  tiredDrivingAlarm;
    
    private boolean  dangerWarningAlarm;
    
    private boolean  gnssModuleFailureAlarm;
    
    private boolean  gnssAntennaShortCircuitAlarm;
    
    private boolean  gnssAntennaCutAlarm;
    
    private boolean  powerUnderVoltageAlarm;
    
    private boolean  noPowerAlarm;
    
    private boolean  lcdFailureAlarm;
    
    private boolean  ttsModuleAlarm;
    
    private boolean  cameraFailureAlarm;
    
    private boolean  icModuleAlarm;
    
    private boolean  overSpeedWarningAlarm;
    
    private boolean  tiredDrivingWarningAlarm;
    
    /**
     * Like every flag here, it is filled only through its setter name, so the incoming key must be
     * overTimeDrivingAlarm.
     */
    private boolean overTimeDrivingAlarm;
    
    //超时停车
    private boolean overTimeParkingAlarm;
    
    private boolean inoutAreaAlarm;
    
    private boolean inoutRouteAlarm;
    
    private boolean sectionTravelTimeAlarm;
    
    /**
     * The property name is routeDivitionAlarm as spelled, both for the incoming key and for the
     * cache hash field.
     */
    private boolean routeDivitionAlarm;
    
    private boolean vssModuleAlarm;
    
    /**
     * The accessors are isOilAbNormalAlarm and setOilAbNormalAlarm, so the property name keeps the
     * capital N and the key must match that case.
     */
    private boolean oilAbNormalAlarm;
    
    private boolean stolenAlarm;
    
    private boolean illegalIgnitionAlarm;
    
    private boolean illegalMoveAlarm;
    
    /**
     * Named as a warning, not an alarm, but it is set from the map and cached exactly like the
     * alarm flags.
     */
    private boolean collisionWarning;
    
    private boolean rolloverWarning;
    
    private boolean illegalDoorOpenAlarm;
    
    private boolean sdFailureAlarm;

    private boolean oilDeviceFailureAlarm; 
    
    private boolean rfidDeviceAlarm;
    
    /**
     * com4Alarm, com5Alarm and com6Alarm are plain flags. They are filled and cached the same way
     * as the rest.
     */
    private boolean com4Alarm;
    
    private boolean com5Alarm;

    private boolean com6Alarm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * processAlarm calls this after populate, so a deviceId key in the incoming map is always
	 * replaced by the derived type-plus-code id.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The is-prefixed getter makes gpsVaild a readable boolean property, so BeanMap includes it in
	 * the cached hash.
	 */
	public boolean isGpsVaild() {
		return gpsVaild;
	}

	public void setGpsVaild(boolean gpsVaild) {
		this.gpsVaild = gpsVaild;
	}

	/**
	 * cache2Ccs compares this value to choose which entry to cache. Entries whose time falls
	 * outside the accepted range are dropped before an instance is built.
	 */
	public long getGpsTime() {
		return gpsTime;
	}

	/**
	 * When populated from the map, BeanUtils converts a numeric string or number to long. If the
	 * value cannot be converted, populate throws and that entry is skipped by the caller.
	 */
	public void setGpsTime(long gpsTime) {
		this.gpsTime = gpsTime;
	}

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

	/**
	 * Filled from the map key overTimeParkingAlarm. It becomes a field of that name in the cache
	 * hash.
	 */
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

	public void setRfidDeviceAlarm(boolean rfidDeviceAlarm) {
		this.rfidDeviceAlarm = rfidDeviceAlarm;
	}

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
	 * The last setter. Adding a new flag needs both a getter and a setter for populate and BeanMap
	 * to pick it up.
	 */
	public void setCom6Alarm(boolean com6Alarm) {
		this.com6Alarm = com6Alarm;
	}

    
}
