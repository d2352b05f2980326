package com.valdanix.device.alarm.data.dto;

import com.valdanix.device.alarm.data.model.OmsHardwareHttpAlarm;

/**
 * 推送的设备报警, 与 OmsHardwareHttpAlarm 同一结构
 */
public class DeviceAlarmAcsDto extends OmsHardwareHttpAlarm {
}
