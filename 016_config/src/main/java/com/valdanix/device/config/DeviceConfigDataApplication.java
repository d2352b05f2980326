/*
 * Starts a Spring Boot service that registers with service discovery, picks up components and
 * MongoDB repositories from all of com.valdanix, and builds each repository on
 * BaseMongoRepositoryImpl.
 */
package com.valdanix.device.config;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

import com.valdanix.util.mongo.BaseMongoRepositoryImpl;

/**
 * Scanning covers com.valdanix rather than just this package, so beans in sibling packages are
 * loaded too.
 */
@EnableDiscoveryClient
@SpringBootApplication
@ComponentScan(value = { "com.valdanix" })
@EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
public class DeviceConfigDataApplication {


	public static void main(String[] args) {
		SpringApplication.run(DeviceConfigDataApplication.class, args);
	}
}
