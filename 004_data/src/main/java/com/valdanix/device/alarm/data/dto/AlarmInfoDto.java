/*
 * Holds one vehicle's alarm snapshot for REST clients: the device number, whether the GPS fix was
 * valid and when it was taken, and one boolean flag per alarm or warning condition. The history
 * endpoint builds a list of these from AlarmInfo items and returns it inside a QueryResult. Every
 * field has a plain getter and setter with no validation, so the object is a mutable bean. A fresh
 * instance reports every flag as false, gpsTime as null and deviceId as null until the setters are
 * called.
 */
package com.valdanix.device.alarm.data.dto;

import java.io.Serializable;

/**
 * 车辆报警处理dto 
 * 
 *
 */
public class AlarmInfoDto implements Serializable{
    
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old id unreadable by this class.
     */
    private static final long serialVersionUID = 35234432556562336l;
    
    // ----------------------- 车载设备编号-----------------------//
    /**
     * 设备编号
     */
    private String deviceId;
    
    //----------------------- GPS 数据处理 -----------------------//
    /**
     * GPS 有效性，定位是否有效true：有效false 无效
     */
    private boolean gpsVaild;
    
    /**
     * GPS 时间，定位时间
     */
    private Long gpsTime;
    
    // ----------------------- 报警状态-----------------------//
    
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
     * 危险预警
     */
    private boolean dangerWarningAlarm;
    /**
     * GNSS 模块故障
     */
    private boolean gnssModuleFailureAlarm;
    /**
     * GNSS 天线短路
     */
    private boolean gnssAntennaShortCircuitAlarm;
    /**
     * GNSS 天线剪断
     */
    private boolean gnssAntennaCutAlarm;
    /**
     * 电源欠压
     */
    private boolean powerUnderVoltageAlarm;
    /**
     * 电源掉电
     */
    private boolean noPowerAlarm;
    /**
     * LCD 或显示器故障
     */
    private boolean lcdFailureAlarm;
    /**
     * TTS 模块故障
     */
    private boolean ttsModuleAlarm;
    /**
     * 摄像故障
     */
    private boolean cameraFailureAlarm;
    /**
     * IC卡模块故障
     */
    private boolean icModuleAlarm;
    /**
     * 超速预警
     */
    private boolean overSpeedWarningAlarm;
    /**
     * 疲劳驾驶预警
     */
    private boolean tiredDrivingWarningAlarm;
    /**
     * 当天累计驾驶超时
     */
    private boolean overTimeDrivingAlarm;
    /**
     * 超时停车
     */
    private boolean overTimeParkingAlarm;
    /**
     * 进出区域
     */
    private boolean inAreaAlarm;
    /**
     * 进出区域
     */
    private boolean outAreaAlarm;
    /**
     * 路段行驶时间不足/过长
     */
    private boolean sectionTravelTimeAlarm;
    /**
     * 路线偏移
     */
    private boolean routeDivitionAlarm;
    /**
     * VSS 故障
     */
    private boolean vssModuleAlarm;
    /**
     * 油量异常
     */
    private boolean oilAbNormalAlarm;
    /**
     * 车辆被盗
     */
    private boolean stolenAlarm;
    /**
     * 车辆非法点火
     */
    private boolean illegalIgnitionAlarm;
    /**
     * 车辆非法位移
     */
    private boolean illegalMoveAlarm;
    /**
     * 碰撞预警
     */
    private boolean collisionWarning;
    /**
     * 侧翻预警
     */
    private boolean rolloverWarning;
    
    /**
     * 非法拉门异常
     */
    private boolean illegalDoorOpenAlarm;
    
    /**
     * SD卡报警
     */
    private boolean sdFailureAlarm;
    
    /**
     * 油量探头故障
     */
    private boolean oilDeviceFailureAlarm;
    
    /**
     * 刷卡识别异常
     */
    private boolean rfidDeviceAlarm;
    
    
    /**
     * Because this accessor is static, JavaBean introspection does not treat serialVersionUID as a
     * property, so it does not appear among the bean's readable properties.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    /**
     * deviceId is the only String field and stays null when never set.
     */
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    /**
     * The accessor pair keeps the field's spelling, so under JavaBean naming the property is
     * gpsVaild. Renaming it changes the property name seen by anything that maps beans by name.
     */
    public boolean isGpsVaild() {
        return gpsVaild;
    }
    public void setGpsVaild(boolean gpsVaild) {
        this.gpsVaild = gpsVaild;
    }
    /**
     * gpsTime is a boxed Long, so unlike the flags it can be null; code that unboxes it into a
     * primitive long must check for null first.
     */
    public Long getGpsTime() {
        return gpsTime;
    }
    public void setGpsTime(Long gpsTime) {
        this.gpsTime = gpsTime;
    }
    /**
     * Each alarm flag from here on is a primitive boolean with an is-getter and a setter that only
     * stores the value. A flag that was never set reads as false, meaning "no alarm".
     */
    public boolean isEmergencyAlarm() {
        return emergencyAlarm;
    }
    public void setEmergencyAlarm(boolean emergencyAlarm) {
        this.emergencyAlarm = emergencyAlarm;
    }
    /**
     * No setter adjusts any other flag, so combinations such as an alarm together with its
     * matching warning are stored exactly as given.
     */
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
    /**
     * The three GNSS flags are independent: module failure, antenna short circuit and antenna cut
     * each have their own field, and any of them can be true together.
     */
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
    /**
     * Under-voltage and power loss are separate flags with no link in this class, so both may be
     * reported at the same time.
     */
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
     * overSpeedWarningAlarm is separate from overSpeedAlarm, and tiredDrivingWarningAlarm is
     * separate from tiredDrivingAlarm; nothing here derives one from the other.
     */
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
    /**
     * inAreaAlarm and outAreaAlarm share the same field description, "进出区域", but are two distinct
     * flags with their own accessors. Entering and leaving an area are therefore reported
     * separately.
     */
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
     * The property name follows the field spelling routeDivition, so clients see
     * routeDivitionAlarm under JavaBean naming.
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
    /**
     * oilAbNormalAlarm covers abnormal oil level and is separate from oilDeviceFailureAlarm, which
     * covers a fault in the oil probe itself.
     */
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
    /**
     * Theft, illegal ignition and illegal movement are three independent flags; setting one leaves
     * the others as they were.
     */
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
     * collisionWarning and rolloverWarning have no Alarm suffix, so their property names differ in
     * pattern from the other flags; anything that selects properties by that suffix will miss
     * them.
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
    /**
     * The SD card flag is one of several device-fault flags, alongside camera, LCD, TTS, IC card
     * and VSS.
     */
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
    /**
     * rfidDeviceAlarm is the last flag. To expose a new alarm, add a field with an is-getter and
     * setter in this same pattern.
     */
    public boolean isRfidDeviceAlarm() {
        return rfidDeviceAlarm;
    }
    public void setRfidDeviceAlarm(boolean rfidDeviceAlarm) {
        this.rfidDeviceAlarm = rfidDeviceAlarm;
    }
    
}
