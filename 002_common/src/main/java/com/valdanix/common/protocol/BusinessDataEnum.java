package com.valdanix.common.protocol;

/**
 * 设备消息的业务标签, 消息的 tag 为其名称
 */
public enum BusinessDataEnum {

    /**
     * 车辆定位数据
     */
    VEHICLE_GPS,

    /**
     * 车辆报警数据
     */
    VEHICLE_ALRAM_DATA,

    /**
     * 设备报警
     */
    DEVICE_ALARM
}
