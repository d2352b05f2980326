/*
 * Sends a KafkaMsg and returns the producer's future for the record's metadata.
 */
package com.valdanix.util.kafka;

import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.RecordMetadata;

/**
 * Kafka 消息发送
 */
public interface IProducer extends IService {

    Future<RecordMetadata> send(KafkaMsg msg);
}
