/*
 * Declares string keys for alarm data: two general keys, then one key per alarm condition whose
 * value equals the matching AlarmInfoDto property name, e.g. "overSpeedAlarm" for isOverSpeedAlarm
 * and setOverSpeedAlarm. As interface fields they are implicitly public, static and final
 * compile-time constants. Their values are copied into each class that uses them, so changing a
 * value means recompiling every user.
 */
package com.valdanix.device.alarm.protocol;

public interface AlarmParams {
	
	 /**
	  * These two values are not AlarmInfoDto property names, unlike every key below them.
	  */
	 static final String CONTENT = "alarm";
	 static final String ALARM_CONTENT = "alarmContent";
	 
	 /**
	  * The value keeps the gpsVaild spelling so it still matches the DTO property.
	  */
	 static final String GPS_VAILD = "gpsVaild";
	 
	 static final String GPS_TIME = "gpsTime";
	 
	 static final String EMERGENCY_ALARM = "emergencyAlarm";

	 static final String OVER_SPEED_ALARM = "overSpeedAlarm";
	 
	 /**
	  * The identifier is spelled as it stands, while its value tiredDrivingAlarm matches the DTO.
	  * Other code refers to the identifier and the DTO match depends on the value, so neither can
	  * be renamed alone.
	  */
	 static final String TIRED_DRIVING_ALRAM = "tiredDrivingAlarm";
	 
	 static final String DANGER_WARNING_ALARM = "dangerWarningAlarm";
	 
	 static final String GNSS_MODULE_FAILURE_ALRAM = "gnssModuleFailureAlarm";
	 
	 static final String GNSS_ANTENNA_SHORT_CIRCUIT_ALARM = "gnssAntennaShortCircuitAlarm";
	
	 static final String GNSS_ANTENNA_CUT_ALARM = "gnssAntennaCutAlarm";
	
	 static final String POWER_UNDER_VOLTAGE_ALARM = "powerUnderVoltageAlarm";
	 
	 static final String NO_POWER_ALARM = "noPowerAlarm";
	 
	 static final String LCD_FAILURE_ALRAM = "lcdFailureAlarm";
	 
	 static final String TTS_MODULE_ALARM = "ttsModuleAlarm";

	 static final String CAMERA_FAILURE_ALARM = "cameraFailureAlarm";
	
	 static final String IC_MODULE_ALARM = "icModuleAlarm";

	 static final String OVER_SPEED_WARNIGN_ALARM = "overSpeedWarningAlarm";
	
	 static final String TIRED_DRIVING_WARNIGN_ALRAM = "tiredDrivingWarningAlarm";
	
	 static final String OVER_TIME_DRIVING_ALARM = "overTimeDrivingAlarm";
	
	 static final String OVER_TIME_PARKING_ALARM = "overTimeParkingAlarm";
	
	 static final String IN_OUT_AREA_ALARM = "inoutAreaAlarm";
	
	 static final String IN_OUT_ROUTE_ALARM = "inoutRouteAlarm";
	
	 static final String SECTION_TRAVEL_TIME_ALARM = "sectionTravelTimeAlarm";
	
	 static final String ROUTE_DIVITION_ALARM = "routeDivitionAlarm";
	
	 static final String VSS_MODULE_ALARM = "vssModuleAlarm";
	
	 static final String OIL_ABNORMAL_ALARM = "oilAbNormalAlarm";
	
	 static final String STOLEN_ALARM = "stolenAlarm";
	
	 static final String ILLEGAL_IGNITION_ALARM = "illegalIgnitionAlarm";
	
	 static final String ILLEGAL_MOVE_ALARM = "illegalMoveAlarm";
	
	 static final String COLLISION_WARNING = "collisionWarning";
	
	 static final String ROLLOVER_WARNING = "rolloverWarning";
	
	 static final String ILLEGAL_DOOR_OPEN_ALARM = "illegalDoorOpenAlarm";
	
	 static final String SD_FAILURE_ALARM = "sdFailureAlarm";
	
	 static final String OIL_DEVICE_FAILURE_ALARM = "oilDeviceFailureAlarm";
	
	 static final String RFID_DEVICE_ALARM = "rfidDeviceAlarm";
	
	 /**
	  * Only the three input constants carry the ATTR_ prefix; their values still equal the DTO
	  * property names.
	  */
	 static final String ATTR_COM4_ALARM = "com4Alarm";
	
	 static final String ATTR_COM5_ALARM = "com5Alarm";
	
	 static final String ATTR_COM6_ALARM = "com6Alarm"; 

}
