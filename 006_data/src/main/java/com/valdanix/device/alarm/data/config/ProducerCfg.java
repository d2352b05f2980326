/*
 * Spring configuration that builds the Kafka producer bean from the bound ProducerProperties,
 * using its bootstrap servers and client id.
 */
package com.valdanix.device.alarm.data.config;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(ProducerProperties.class)
public class ProducerCfg {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProducerCfg.class);

    @Autowired
    private ProducerProperties properties;

    /**
     * The bean carries the qualifier deviceAlarmProducer so injection points can select it by that
     * name. The producer is started before it is returned, so every user of the bean gets it
     * already running. An exception from construction or start fails the bean's creation.
     */
    @Bean
    @Qualifier("deviceAlarmProducer")
    public IProducer alarmProducer() throws Exception{
        LOGGER.info(">>>>> init producer for bgesr");
        SimpleProducerConfig config = new SimpleProducerConfig(properties.getBootstrapServers(), properties.getClientId());
        SimpleProcuder producer = new SimpleProcuder(config);
        producer.start();
        return producer;
    }

}
