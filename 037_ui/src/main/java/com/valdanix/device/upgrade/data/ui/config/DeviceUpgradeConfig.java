package com.valdanix.device.upgrade.data.ui.config;

import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.cloud.netflix.hystrix.EnableHystrix;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Configuration;

/** 
 * <p>Description : 设备升级数据服务配置</p>
 */
@EnableZuulProxy
@EnableHystrix
@Configuration
@EnableFeignClients(basePackages = "com.valdanix.device.upgrade.data.ui")
public class DeviceUpgradeConfig {
}
