/*
 * Binds producer settings into a config that holds the bootstrap servers, the client id and any
 * extra entries. That config and a service manager go to the produce service bean, whose init and
 * destroy callbacks the container runs.
 */
package com.valdanix.device.lib.kafka.bean;

import com.valdanix.device.lib.kafka.config.ProducerProperties;
import com.valdanix.device.lib.kafka.service.impl.ProduceService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.manager.DefaultServiceManager;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ProducerProperties.class)
public class ProducerConfiguration {
    @Autowired
    private ProducerProperties kafkaProperties;

    @Bean
    public SimpleProducerConfig simpleProducerConfig() {
        SimpleProducerConfig producerConfig = new SimpleProducerConfig(kafkaProperties.getBootstrapServers(),kafkaProperties.getClientId());
        // Free-form properties are copied in after the required fields, so any producer setting
        // can be passed through configuration.
        producerConfig.putAll(kafkaProperties.getProperties());
        return producerConfig;
    }

    @Bean
    public ProduceService produceService(SimpleProducerConfig simpleProducerConfig, IServiceManager serviceManager) {
        return new ProduceService(simpleProducerConfig, serviceManager);
    }

    @Bean
    @ConditionalOnMissingBean(IServiceManager.class)
    public IServiceManager serviceManager(){
        return new DefaultServiceManager();
    }
}
