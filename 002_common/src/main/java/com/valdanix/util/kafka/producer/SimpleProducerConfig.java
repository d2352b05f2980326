/*
 * Producer properties: the parent's servers and client id plus string serializers for key and
 * value, matching the string fields of KafkaMsg.
 */
package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.ClientServiceConfig;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;

public class SimpleProducerConfig extends ClientServiceConfig {

    public SimpleProducerConfig(String bootstrapServers, String clientId) {
        super(bootstrapServers, clientId);
        put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
    }
}
