/*
 * Starts the device upgrade data service as a Spring Boot application marked with the platform's
 * own application annotation.
 */
package com.valdanix.device.upgrade.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class DeviceUpgradeDataApplication {
	 public static void main( String[] args ) {
		 SpringApplication.run(DeviceUpgradeDataApplication.class, args);
	 }
}
