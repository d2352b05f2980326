/*
 * STAND-IN: in-process replacement of the message push service (MPS) behind IMpsApiService. It does MPS's
 * work: each message goes to Kafka as a record (topic, key, msg) at mps.stand-in.bootstrap-servers.
 * A bean only in programs that set that property.
 */
package com.valdanix.mps.api.service;

import java.util.Properties;

import jakarta.annotation.PreDestroy;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

import com.valdanix.mps.api.dto.MyMsg;

@Service
@ConditionalOnProperty("mps.stand-in.bootstrap-servers")
public class MpsApiServiceStandIn implements IMpsApiService {

    private final KafkaProducer<String, String> producer;

    public MpsApiServiceStandIn(@Value("${mps.stand-in.bootstrap-servers}") String bootstrapServers) {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer());
    }

    @Override
    public void putToQueue(MyMsg msg) {
        producer.send(new ProducerRecord<>(msg.getTopic(), msg.getKey(), msg.getMsg()));
    }

    @PreDestroy
    public void close() {
        producer.close();
    }
}
