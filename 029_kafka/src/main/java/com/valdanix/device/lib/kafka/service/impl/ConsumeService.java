/*
 * Builds a new consumer for each subscription from a shared client config, registers it with a
 * service manager, starts it and subscribes it to the given topics with a listener. The service
 * keeps no reference of its own to these consumers. destroy() stops whatever the manager lists
 * when the container shuts down, and unsubscribing is not supported.
 */
package com.valdanix.device.lib.kafka.service.impl;

import com.google.common.base.Preconditions;
import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;
import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;
import com.valdanix.device.lib.kafka.service.IConsumeService;
import com.valdanix.util.kafka.ClientServiceConfig;
import com.valdanix.util.kafka.IService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.manager.DefaultServiceManager;

import jakarta.annotation.PreDestroy;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumeService implements IConsumeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumeService.class);

    private ClientServiceConfig serviceConfig;
    private IServiceManager manager;

    public ConsumeService(ClientServiceConfig serviceConfig) {
        // Without a manager argument, a new DefaultServiceManager is used, so this service's
        // consumers sit in a manager of their own.
        this(serviceConfig, new DefaultServiceManager());
    }

    public ConsumeService(ClientServiceConfig serviceConfig, IServiceManager manager) {
        this.serviceConfig = serviceConfig;
        this.manager = manager;
    }

    @PreDestroy
    public void destroy() {
        for (IService service : manager.getAllService()) {
            try {
                service.stop();
            } catch (Exception e) {
                // Each stop failure is logged and the loop goes on, so one failing service does
                // not keep the rest running.
                LOGGER.error("service stop error: {}", e.getMessage());
            }
        }
    }

    @Override
    public void subscribeMessage(List<String> topics, String groupId, String clientId, IKafkaMsgListener msgListener) throws Exception {
        Preconditions.checkNotNull(msgListener, "msgListener is null");
        Preconditions.checkNotNull(topics, "topics is null");
        // A null list fails with NullPointerException and an empty one with IllegalStateException,
        // both before any consumer is built.
        Preconditions.checkState(topics.size() > 0, "invalid topics");
        SimpleConsumerConfig simpleConsumerConfig = new SimpleConsumerConfig(serviceConfig.getBootstrapServers(), clientId, groupId);
        simpleConsumerConfig.putAll(serviceConfig);
        SimpleConsumer consumer = new SimpleConsumer(simpleConsumerConfig);
        consumer.register(manager);
        consumer.start();
        consumer.subscribe(topics, msgListener);
    }

    @Override
    public void unsubscribeMessage(List<String> topic, IKafkaMsgListener msgListener) throws Exception {
        // Always throws, whatever the arguments.
        throw new RuntimeException("一个消费者取消订阅");
    }


}
