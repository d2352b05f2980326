package com.valdanix.common;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

import com.valdanix.util.mongo.BaseMongoRepositoryImpl;

/**
 * 平台服务的启动注解: 扫描 com.valdanix, 开启定时任务, Feign 客户端与 Mongo 仓库(基类 BaseMongoRepositoryImpl).
 * Feign 与 Mongo 的注解只在服务的 classpath 上有对应 jar 时生效, 没有时 JVM 忽略它们.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@SpringBootApplication(scanBasePackages = "com.valdanix")
@EnableScheduling
@EnableFeignClients(basePackages = "com.valdanix")
@EnableMongoRepositories(basePackages = "com.valdanix", repositoryBaseClass = BaseMongoRepositoryImpl.class)
public @interface VortexApplication {
}
