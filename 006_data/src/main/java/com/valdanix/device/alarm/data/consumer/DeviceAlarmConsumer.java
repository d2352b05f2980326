/*
 * Kafka receiver that subscribes to every topic whose name matches the regular expression dms.*
 * and hands each record's topic and string value to DeviceAlarmDispatcher. The broker list and
 * consumer group come from the device.alarm.kafka.consumer properties.
 */
package com.valdanix.device.alarm.data.consumer;

import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmConsumer extends AbstractKafkaReceiver {

    @Value("${device.alarm.kafka.consumer.bootstrapServers}")
    private String brokers;

    @Value("${device.alarm.kafka.consumer.groupId}")
    private String groupId;

    @Autowired
    private DeviceAlarmDispatcher deviceAlarmDispatcher;

    @Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
        subscribePatternTopics(new String[]{"dms.*"});
    }

    @Override
    protected void config(ReceiverConfig config) {
        config.setKafkaServers(brokers);
        config.setGroupId(groupId);
    }

    /**
     * The record key is ignored. Only the topic and value reach the dispatcher, which also decides
     * whether the message is relevant.
     */
    @Override
    public void process(ConsumerRecord<String, String> record) {
        String topic = record.topic();
        String value = record.value();
        deviceAlarmDispatcher.handleMessage(topic, value);
    }
}
