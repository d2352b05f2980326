/*
 * Sends and receives Kafka messages through one shared producer and one consumer per subscription,
 * all configured from the same ClientServiceConfig. init creates and starts the producer once
 * after construction, and both publish methods wrap the payload with KafkaMsg.buildMsg and hand it
 * to that producer. Each subscribeMessage call builds, registers and starts its own consumer. The
 * producer and every consumer register with the IServiceManager, which destroy walks to stop them
 * on shutdown.
 */
package com.valdanix.device.lib.kafka.service;

import com.google.common.base.Preconditions;
import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;
import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;
import com.valdanix.util.kafka.ClientServiceConfig;
import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.IService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;
import com.valdanix.util.kafka.manager.DefaultServiceManager;
import com.valdanix.util.kafka.msg.KafkaMsg;
import com.valdanix.util.kafka.producer.SimpleProcuder;
import com.valdanix.util.kafka.producer.SimpleProducerConfig;

import java.util.List;
import java.util.UUID;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KafkaSubscribePublishService implements ISubscribePublishService {
    private final static Logger LOGGER = LoggerFactory.getLogger(KafkaSubscribePublishService.class);
    private ClientServiceConfig serviceConfig;
    /**
     * Registry shared by the producer and every consumer; destroy stops whatever it holds.
     */
    private IServiceManager manager;
    private IProducer producer;

    public KafkaSubscribePublishService(ClientServiceConfig serviceConfig) {
    	this(serviceConfig, new DefaultServiceManager());
    }
    public KafkaSubscribePublishService(ClientServiceConfig serviceConfig,  IServiceManager manager) {
        this.serviceConfig = serviceConfig;
        this.manager = manager;
    }

    @PostConstruct
    public void init() {
        // With blank bootstrap servers no producer is created and producer stays null.
        if (StringUtils.isBlank(serviceConfig.getBootstrapServers()))
            return;
        // 启动生产者服务
        if (producer == null) {
            SimpleProducerConfig producerConfig = new SimpleProducerConfig(serviceConfig.getBootstrapServers(), "SPS");
            producerConfig.putAll(serviceConfig);
            producer = new SimpleProcuder(producerConfig);
            // Registering before start means destroy still stops the producer even when start
            // fails, and that failure is only logged.
            this.producer.register(this.manager);
            try {
                this.producer.start();
            } catch (Exception e) {
                LOGGER.error("producer start error: {}", e.getMessage());
            }
        }
    }

    @PreDestroy
    public void destroy() {
        // Each stop runs in its own try, so one failing service does not keep the rest from
        // stopping.
        for (IService service : this.manager.getAllService()) {
            try {
                service.stop();
            } catch (Exception e) {
                LOGGER.error("service stop error: {}",e.getMessage());
            }
        }
    }

    @Override
    public void publishMessage(String topic, String key, Object msg) {
        Preconditions.checkNotNull(topic, "topic is null");
        Preconditions.checkNotNull(msg, "msg is null");
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, msg);
        try {
			// Does not wait for the broker; only exceptions thrown by send itself are caught and
			// logged, so the caller never sees a failure.
			producer.send(kafkaMsg);
		} catch (Exception e) {
			LOGGER.error("failed publish msg:" + msg, e);
		}
    }
    /**
     * 发送消息,同步返回结果
     */
    @Override
	public boolean syncPublishMessage(String topic, String key, Object msg) {
        Preconditions.checkNotNull(topic, "topic is null");
        Preconditions.checkNotNull(msg, "msg is null");
        KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic, key, msg);
        try {
			// get() blocks until the send completes: true only if it returns normally, while any
			// exception from sending or waiting is logged and gives false.
			producer.send(kafkaMsg).get();
			return true;
		} catch (Exception e) {
			LOGGER.error("failed publish msg:" + msg, e);
		}
        return false;
	}


    /**
     * 消费topic指定的消息
     * 
     * @param topics
     *            可以消费多个topic消息
     * @param groupId
     */
    @Override
    public void subscribeMessage(String groupId, IKafkaMsgListener messageListener, List<String> topics) {
        Preconditions.checkNotNull(messageListener, "messageListener is null");
        // 检查有效性
        Preconditions.checkNotNull(topics, "topics is null");
        // An empty list fails with IllegalStateException rather than IllegalArgumentException.
        Preconditions.checkState(topics.size() > 0, "invalid topics");
        // The random UUID after "SPS" gives each subscription a distinct client id even when
        // groupId repeats.
        SimpleConsumerConfig consumerConfig = new SimpleConsumerConfig(serviceConfig.getBootstrapServers(),
                "SPS" + UUID.randomUUID().toString(), groupId);
        consumerConfig.putAll(this.serviceConfig);
        SimpleConsumer consumer = new SimpleConsumer(consumerConfig);
        // Registered before start, so a consumer whose start fails stays in the manager and is
        // still stopped by destroy.
        consumer.register(this.manager);
        try {
            consumer.start();
        } catch (Exception e) {
            LOGGER.error("consumer start error: {}",e.getMessage());
            // The caller gets IllegalStateException and subscribe is never reached.
            throw new IllegalStateException("consumer start error", e);
        }
        consumer.subscribe(topics, messageListener);
    }

    /**
     * 取消消费topic指定的消息
     * 
     * @param topics
     *            可以消费多个topic消息
     */
	@Override
	public void unsubscribeMessage(IKafkaMsgListener messageListener, List<String> topics) {
		throw new RuntimeException("一个消费者取消订阅");
	}
}
