/*
 * Holds the string keys that name alarm data: a content tag, a description key, and one key for
 * each alarm reported under the protocol. It has only constants and no methods, so there is no
 * shared state and no call order to keep. Each constant's value, not its name, is the key itself,
 * so changing a value changes the key that any code using the constant will produce or look for.
 */
package com.valdanix.device.alarm.protocol;

/**
 * Every field of an interface is implicitly public, static and final, so these keys are
 * compile-time constants. A class can read them through the interface name, or implement the
 * interface and use them unqualified.
 */
public interface AlarmParams {

    /**
     * The value "alarm" sets this content apart from FaultParams.CONTENT, whose value is "fault".
     */
    static final String CONTENT = "alarm";
    
	static final String DESCRIPTION = "description";

	//以下为protocol约定的具体告警上传内容
	static final String ALARM_CONTENT = "alarmContent";
    /**
     * GPS_VAILD and GPS_TIME sit with ALARM_CONTENT as keys of the alarm content, not as
     * individual alarm types like the keys below them.
     */
    static final String GPS_VAILD = "gpsVaild";
    static final String GPS_TIME = "gpsTime";
	
    //紧急报警
    static final String EMERGENCY_ALARM = "emergencyAlarm";
    //超速报警
    static final String OVER_SPEED_ALARM = "overSpeedAlarm";
    //疲劳驾驶
    static final String TIRED_DRIVING_ALRAM = "tiredDrivingAlarm";
    //危险预警
    static final String DANGER_WARNING_ALARM = "dangerWarningAlarm";
    //GNSS模块发生故障
    static final String GNSS_MODULE_FAILURE_ALRAM = "gnssModuleFailureAlarm";
    //GNSS天线短路
    static final String GNSS_ANTENNA_SHORT_CIRCUIT_ALARM = "gnssAntennaShortCircuitAlarm";
    //GNSS天线未接或被剪断
    static final String GNSS_ANTENNA_CUT_ALARM = "gnssAntennaCutAlarm";
    //终端主电源欠压
    static final String POWER_UNDER_VOLTAGE_ALARM = "powerUnderVoltageAlarm";
    //终端主电源掉电
    static final String NO_POWER_ALARM = "noPowerAlarm";
    //终端LCD或显示器故障
    static final String LCD_FAILURE_ALRAM = "lcdFailureAlarm";
    //TTS模块故障
    static final String TTS_MODULE_ALARM = "ttsModuleAlarm";
    //摄像头故障
    static final String CAMERA_FAILURE_ALARM = "cameraFailureAlarm";
    //IC卡模块故障
    static final String IC_MODULE_ALARM = "icModuleAlarm";
    //超速预警
    static final String OVER_SPEED_WARNIGN_ALARM = "overSpeedWarningAlarm";
    //疲劳驾驶预警
    static final String TIRED_DRIVING_WARNIGN_ALRAM = "tiredDrivingWarningAlarm";
    //当天累计驾驶超时
    static final String OVER_TIME_DRIVING_ALARM = "overTimeDrivingAlarm";
    //超时停车
    static final String OVER_TIME_PARKING_ALARM = "overTimeParkingAlarm";
    //进出区域报警
    static final String IN_OUT_AREA_ALARM = "inoutAreaAlarm";
    //进出路线报警
    static final String IN_OUT_ROUTE_ALARM = "inoutRouteAlarm";
    //路段行驶时间不足/过长
    static final String SECTION_TRAVEL_TIME_ALARM = "sectionTravelTimeAlarm";
    //路线偏离报警
    static final String ROUTE_DIVITION_ALARM = "routeDivitionAlarm";
    //车辆VSS故障
    static final String VSS_MODULE_ALARM = "vssModuleAlarm";
    //车辆油量异常
    static final String OIL_ABNORMAL_ALARM = "oilAbNormalAlarm";
    //车辆被盗(车辆位移)
    static final String STOLEN_ALARM = "stolenAlarm";
    //车辆非法点火
    static final String ILLEGAL_IGNITION_ALARM = "illegalIgnitionAlarm";
    //车辆非法位移
    static final String ILLEGAL_MOVE_ALARM = "illegalMoveAlarm";
    //碰撞预警
    static final String COLLISION_WARNING = "collisionWarning";
    //侧翻预警
    static final String ROLLOVER_WARNING = "rolloverWarning";
    //非法开门报警
    static final String ILLEGAL_DOOR_OPEN_ALARM = "illegalDoorOpenAlarm";
    //SD卡读写故障
    static final String SD_FAILURE_ALARM = "sdFailureAlarm";
    //油量传感器故障（油量波动或不变）
    static final String OIL_DEVICE_FAILURE_ALARM = "oilDeviceFailureAlarm";
    //RFID读写故障
    static final String RFID_DEVICE_ALARM = "rfidDeviceAlarm";
    
    /**
     * These three constant names carry an ATTR_ prefix, but their values do not, so the keys are
     * just com4Alarm, com5Alarm and com6Alarm.
     */
    static final String ATTR_COM4_ALARM = "com4Alarm";
    static final String ATTR_COM5_ALARM = "com5Alarm";
    static final String ATTR_COM6_ALARM = "com6Alarm";
}
