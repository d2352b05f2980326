/*
 * Enables Spring Feign client scanning in the ui package, so its client interfaces become
 * injectable proxies.
 */
package com.valdanix.device.upgrade.data.ui.config;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

@EnableFeignClients(basePackages = "com.valdanix.device.upgrade.data.ui")
@Configuration
public class DeviceUpgradeConfig {
    
    
}
