/*
 * Creates one Kafka consumer per subscription from shared client settings and tracks every
 * consumer in a service manager so they can all be shut down together. subscribeMessage checks its
 * arguments and builds a consumer config from the bootstrap servers, client id and group id. It
 * then copies in the shared settings, registers the consumer, starts it and subscribes the
 * listener to the topics. destroy() stops every registered service and logs each failure.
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

import java.util.List;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each subscribeMessage call builds and starts its own consumer and registers it with the
 * manager, so destroy() stops it.
 */
public class ConsumeService implements IConsumeService {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumeService.class);
    
    private ClientServiceConfig serviceConfig;
    
    private IServiceManager manager;
    
    public ConsumeService(ClientServiceConfig serviceConfig) {
        // Without a manager argument, this service gets its own DefaultServiceManager, so
        // destroy() stops only the consumers it created.
        this(serviceConfig,new DefaultServiceManager());
    }
    
    public ConsumeService(ClientServiceConfig serviceConfig, IServiceManager manager) {
        this.serviceConfig = serviceConfig;
        this.manager = manager;
    }
    
    @PreDestroy
    public void destroy(){
        // Each stop has its own try, so one failing service does not keep the rest from stopping.
        for (IService service : manager.getAllService()) {
            try {
                service.stop();
            } catch (Exception e) {
                LOGGER.error("service stop error: {}", e.getMessage());
            }
        }
    }
    

    @Override
    public void subscribeMessage(List<String> topicList, String groupId, String clientId,
            IKafkaMsgListener msgListener) throws Exception{
        Preconditions.checkNotNull(msgListener, "msgListener is null");
        Preconditions.checkNotNull(topicList, "topics is null");
        // A null list fails with NullPointerException, while an empty list fails here with
        // IllegalStateException.
        Preconditions.checkState(topicList.size() > 0, "invalid topics");
        SimpleConsumerConfig consumerConfig = new SimpleConsumerConfig(serviceConfig.getBootstrapServers(), clientId, groupId);
        // Copies the shared client settings into this subscription's config.
        consumerConfig.putAll(serviceConfig);
        SimpleConsumer consumer = new SimpleConsumer(consumerConfig);
        // Registering before start and subscribe means destroy() can still stop this consumer if
        // either of those later calls throws.
        consumer.register(manager);
        consumer.start();
        consumer.subscribe(topicList, msgListener);
    }
    
    @Override
    public void unsubscribeMessage(List<String> topics, IKafkaMsgListener msgListener)throws Exception{
        throw new RuntimeException("一个消费者取消订阅");
    }

}
