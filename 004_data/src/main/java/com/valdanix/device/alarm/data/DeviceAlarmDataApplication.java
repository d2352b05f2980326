package com.valdanix.device.alarm.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

/**
 * 车辆实时数据 rest
 * 
 *
 */
@VortexApplication
public class DeviceAlarmDataApplication {
    
    /**
     * The command-line arguments are not passed on to Spring, so properties given on the command
     * line do not reach the application context.
     */
    public static void main(String[] args) {
        SpringApplication.run(DeviceAlarmDataApplication.class);
    }
    
}
