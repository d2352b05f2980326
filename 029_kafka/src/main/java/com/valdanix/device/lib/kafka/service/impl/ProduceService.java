/*
 * Publishes messages through one producer built from the injected config, either without waiting
 * or by waiting for the send result. init() builds, registers and starts the producer once after
 * construction, but does nothing when no bootstrap servers are configured. destroy() stops every
 * service in the manager. Send failures are logged rather than thrown, so callers learn of them
 * only through the boolean from the synchronous method.
 */
package com.valdanix.device.lib.kafka.service.impl;

import com.google.common.base.Preconditions;
import com.valdanix.device.lib.kafka.service.IProduceService;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.IService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.manager.DefaultServiceManager;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProduceService implements IProduceService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProduceService.class);

    private SimpleProducerConfig producerConfig;
    private IServiceManager manager;
    private IProducer producer;

    public ProduceService(SimpleProducerConfig producerConfig) {
        this(producerConfig, new DefaultServiceManager());
    }

    public ProduceService(SimpleProducerConfig producerConfig, IServiceManager manager) {
        this.producerConfig = producerConfig;
        this.manager = manager;
    }

    @PostConstruct
    public void init() {
        // Blank means null, empty or whitespace only, and in that case the producer stays unset.
        if (StringUtils.isBlank(producerConfig.getBootstrapServers())) {
            return;
        }
        if (producer == null) {
            producer = new SimpleProcuder(producerConfig);
            producer.register(manager);

            try {
                producer.start();
            } catch (Exception e) {
                // A failed start is only logged. The producer stays assigned and registered, so a
                // later init() will not try again.
                LOGGER.error("producer start error: {}", e.getMessage());
            }
        }
    }

    @PreDestroy
    public void destroy() {
        for (IService service : manager.getAllService()) {
            try {
                service.stop();
            } catch (Exception e) {
                LOGGER.error("service stop error: {}", e.getMessage());
            }
        }
    }

    @Override
    public void publishMessage(String topic, String key, Object msg) {
        // Topic and message must be non-null. The key is not checked and is passed to buildMsg as
        // it is.
        Preconditions.checkNotNull(topic, "topic is null");
        Preconditions.checkNotNull(msg, "msg is null");
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, msg);
        try {
            producer.send(kafkaMsg);
        } catch (Exception e) {
            LOGGER.error("failed publish msg:" + msg, e);
        }
    }

    @Override
    public boolean syncPublishMessage(String topic, String key, Object msg) {
        Preconditions.checkNotNull(topic, "topic is null");
        Preconditions.checkNotNull(msg, "msg is null");
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, msg);
        try {
            // Calling get() on the send result blocks until the send completes or fails. Any
            // failure, including interruption, returns false.
            producer.send(kafkaMsg).get();
            return true;
        } catch (Exception e) {
            LOGGER.error("failed publish msg:" + msg, e);
            return false;
        }
    }
}
