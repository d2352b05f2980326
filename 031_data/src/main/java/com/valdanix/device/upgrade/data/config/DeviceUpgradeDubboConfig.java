package com.valdanix.device.upgrade.data.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

/**
 * 接口发布配置
 */
@Configuration
@ImportResource("classpath:dubbo-provider.xml")
public class DeviceUpgradeDubboConfig {
}
