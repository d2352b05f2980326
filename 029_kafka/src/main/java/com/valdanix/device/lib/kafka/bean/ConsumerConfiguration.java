/*
 * Binds consumer settings, turns them into the shared consumer config bean and passes it, with a
 * service manager, to the consume service bean. A default manager is created only when the context
 * has none.
 */
package com.valdanix.device.lib.kafka.bean;

import com.valdanix.device.lib.kafka.config.ConsumerProperties;
import com.valdanix.device.lib.kafka.service.impl.ConsumeService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.manager.DefaultServiceManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ConsumerProperties.class)
public class ConsumerConfiguration {
    @Autowired
    private ConsumerProperties kafkaProperties;

    @Bean
    public SimpleConsumerConfig simpleConsumerConfig() {
        SimpleConsumerConfig consumerConfig = new SimpleConsumerConfig(kafkaProperties.getBootstrapServers(),kafkaProperties.getClientId(),kafkaProperties.getGroupId());
        // Extra entries from the properties map are added after the constructor arguments, so
        // free-form client settings reach every consumer built from this config.
        consumerConfig.putAll(kafkaProperties.getProperties());
        return consumerConfig;
    }

    @Bean
    public ConsumeService consumeService(SimpleConsumerConfig simpleConsumerConfig, IServiceManager serviceManager) {
        return new ConsumeService(simpleConsumerConfig, serviceManager);
    }

    /**
     * Skipped when another IServiceManager bean exists, so the application can supply its own
     * manager.
     */
    @Bean
    @ConditionalOnMissingBean(IServiceManager.class)
    public IServiceManager serviceManager(){
        return new DefaultServiceManager();
    }
}
