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
     * The command-line arguments are passed on to Spring, so properties given on the command line
     * (e.g. --server.port=9000) override application.yml.
     */
    public static void main(String[] args) {
        SpringApplication.run(DeviceAlarmDataApplication.class, args);
    }
    
}
