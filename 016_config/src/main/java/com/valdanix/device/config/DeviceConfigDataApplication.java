package com.valdanix.device.config;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.context.annotation.ComponentScan;

@EnableEurekaClient
@SpringBootApplication
@ComponentScan(value = { "com.valdanix" })
public class DeviceConfigDataApplication {


	public static void main(String[] args) {
		SpringApplication.run(DeviceConfigDataApplication.class, args);
	}
}
