/*
 * Starts Spring Boot with this class as the sole source; command-line args are not forwarded.
 */
package com.valdanix.device.hk.mq;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class HkmqApplication {

	public static void main(String[] args) {
		SpringApplication.run(HkmqApplication.class);
	}

}
