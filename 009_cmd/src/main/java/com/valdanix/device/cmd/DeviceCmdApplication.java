/*
 * Starts the Spring application from this class, and main does not pass its command-line arguments
 * on to run.
 */
package com.valdanix.device.cmd;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class DeviceCmdApplication {

    public static void main(String[] args) {
        SpringApplication.run(DeviceCmdApplication.class);
    }
}
