/*
 * Defines a fixed set of string constants that name alarm-related values: a free-text alarm
 * content entry, GPS validity and GPS time, and names for emergency, speed, fatigue, GNSS module
 * and antenna, power, display, voice, camera, IC, area, route, VSS, fuel, theft, ignition,
 * movement, collision, rollover, door, SD card and card-reader conditions. Code that builds or
 * reads alarm data can share these names instead of repeating the literals.
 */
package com.valdanix.device.alarm.protocol;

/**
 * Fields declared in an interface are implicitly public static final, so the explicit modifiers
 * change nothing. Each value is a compile-time constant, so using classes copy the literal when
 * compiled and must be recompiled if a value changes. Java string comparison is case-sensitive, so
 * a value such as oilAbNormalAlarm matches only with its capital N, and identifiers must be used
 * exactly as spelled here.
 */
public interface AlarmParams {

	/**
	 * 报警内容
	 */
	public static final String ALARM_CONTENT = "alarmContent";

	/**
	 * gps是否有效
	 */
	public static final String GPS_VAILD = "gpsVaild";

	/**
	 * gps时间
	 */
	public static final String GPS_TIME = "gpsTime";

	/**
	 * 紧急报警
	 */
	public static final String EMERGENCY_ALARM = "emergencyAlarm";

	/**
	 * 超速报警
	 */
	public static final String OVER_SPEED_ALARM = "overSpeedAlarm";

	/**
	 * 疲劳驾驶报警
	 */
	public static final String TIRED_DRIVING_ALRAM = "tiredDrivingAlarm";

	/**
	 * 危险预警
	 */
	public static final String DANGER_WARNING_ALARM = "dangerWarningAlarm";

	/**
	 * GNSS模块故障
	 */
	public static final String GNSS_MODULE_FAILURE_ALRAM = "gnssModuleFailureAlarm";

	/**
	 * GNSS天线短路
	 */
	public static final String GNSS_ANTENNA_SHORT_CIRCUIT_ALARM = "gnssAntennaShortCircuitAlarm";

	/**
	 * GNSS天线被剪断
	 */
	public static final String GNSS_ANTENNA_CUT_ALARM = "gnssAntennaCutAlarm";

	/**
	 * 电源欠压
	 */
	public static final String POWER_UNDER_VOLTAGE_ALARM = "powerUnderVoltageAlarm";

	/**
	 * 电源掉电
	 */
	public static final String NO_POWER_ALARM = "noPowerAlarm";

	/**
	 * LCD故障
	 */
	public static final String LCD_FAILURE_ALRAM = "lcdFailureAlarm";

	/**
	 * TTS故障
	 */
	public static final String TTS_MODULE_ALARM = "ttsModuleAlarm";

	/**
	 * 摄像头故障
	 */
	public static final String CAMERA_FAILURE_ALARM = "cameraFailureAlarm";

	/**
	 * IC模块故障
	 */
	public static final String IC_MODULE_ALARM = "icModuleAlarm";

	/**
	 * 超速预警
	 */
	public static final String OVER_SPEED_WARNIGN_ALARM = "overSpeedWarningAlarm";

	/**
	 * 疲劳驾驶预警
	 */
	public static final String TIRED_DRIVING_WARNIGN_ALRAM = "tiredDrivingWarningAlarm";

	/**
	 * 超时驾驶报警
	 */
	public static final String OVER_TIME_DRIVING_ALARM = "overTimeDrivingAlarm";

	/**
	 * 超时停车报警
	 */
	public static final String OVER_TIME_PARKING_ALARM = "overTimeParkingAlarm";

	/**
	 * 进区域报警
	 */
	public static final String IN_AREA_ALARM = "inAreaAlarm";

	/**
	 * 出区域报警
	 */
	public static final String OUT_AREA_ALARM = "outAreaAlarm";

	/**
	 * 路线行驶时间不足/过长报警
	 */
	public static final String SECTION_TRAVEL_TIME_ALARM = "sectionTravelTimeAlarm";

	/**
	 * 偏离路线报警
	 */
	public static final String ROUTE_DIVITION_ALARM = "routeDivitionAlarm";

	/**
	 * VSS故障
	 */
	public static final String VSS_MODULE_ALARM = "vssModuleAlarm";

	/**
	 * 油量异常
	 */
	public static final String OIL_ABNORMAL_ALARM = "oilAbNormalAlarm";

	/**
	 * 车辆被盗报警
	 */
	public static final String STOLEN_ALARM = "stolenAlarm";

	/**
	 * 车辆非法点火
	 */
	public static final String ILLEGAL_IGNITION_ALARM = "illegalIgnitionAlarm";
	/**
	 * 车辆非法位移
	 */
	public static final String ILLEGAL_MOVE_ALARM = "illegalMoveAlarm";

	/**
	 * 碰撞报警
	 */
	public static final String COLLISION_WARNING = "collisionWarning";

	/**
	 * 侧翻报警
	 */
	public static final String ROLLOVER_WARNING = "rolloverWarning";

	/**
	 * 车门异常开启报警
	 */
	public static final String ILLEGAL_DOOR_OPEN_ALARM = "illegalDoorOpenAlarm";

	/**
	 * SD卡故障
	 */
	public static final String SD_FAILURE_ALARM = "sdFailureAlarm";

	/**
	 * 油量设备故障
	 */
	public static final String OIL_DEVICE_FAILURE_ALARM = "oilDeviceFailureAlarm";

	/**
	 * 读卡模块故障
	 */
	public static final String RFID_DEVICE_ALARM = "rfidDeviceAlarm";

}
