/*
 * Spring configuration class whose sole job is loading the bean definitions in dubbo-provider.xml
 * from the classpath.
 */
package com.valdanix.device.config.data.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

@Configuration
@ImportResource({ 
    "classpath:dubbo-provider.xml" 
})
public class DeviceConfigDubboConfig
{
    
}
