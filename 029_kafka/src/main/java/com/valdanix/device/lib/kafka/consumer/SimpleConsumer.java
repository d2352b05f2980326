/*
 * Wraps one Kafka consumer: start creates it from the config, subscribe hands it to a PullLoop
 * that runs the listener, and stop ends that loop. subscribe needs start to have run first, since
 * it uses the consumer.
 */
package com.valdanix.device.lib.kafka.consumer;

import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;
import com.valdanix.util.kafka.IService;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;

import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;

/**
 * 一个 KafkaConsumer 和它的拉取循环; 提交、定位、关闭都在拉取线程上进行
 */
public class SimpleConsumer implements IService {
    private SimpleConsumerConfig config;
    private KafkaConsumer<String, String> consumer;
    private PullLoop pullLoop;

    public SimpleConsumer(SimpleConsumerConfig config) {
        this.config = config;
    }

    @Override
    public void start() throws Exception {
        // The config object itself is given to the client as its properties.
        consumer = new KafkaConsumer<>(config);
    }

    public void subscribe(List<String> topics, IKafkaMsgListener listener) {
        consumer.subscribe(topics);
        pullLoop = new PullLoop(this, listener);
        pullLoop.start();
    }

    @Override
    public synchronized void stop() throws Exception {
        if (pullLoop != null) {
            // Only ends the pull loop and does not close the consumer. Clearing the field makes a
            // second stop do nothing.
            pullLoop.stop();
            pullLoop = null;
        }
    }

    @Override
    public void register(IServiceManager manager) {
        manager.register(this);
    }

    public KafkaConsumer<String, String> getConsumer() {
        return consumer;
    }

    public SimpleConsumerConfig getConfig() {
        return config;
    }

    /**
     * KafkaConsumer throws if two threads use it at once, so this method, seek and close belong on
     * the thread that polls.
     */
    public void doCommitSync(Map<TopicPartition, OffsetAndMetadata> offsets) {
        consumer.commitSync(offsets);
    }

    public void seek(TopicPartition partition, long offset) {
        consumer.seek(partition, offset);
    }

    public void close() {
        consumer.close();
    }
}
