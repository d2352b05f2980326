/*
 * Consumer properties that always set string deserializers for key and value; the group id is
 * added only when non-null, on top of the servers and client id handled by the parent.
 */
package com.valdanix.util.kafka.consumer;

import com.valdanix.util.kafka.ClientServiceConfig;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;

public class SimpleConsumerConfig extends ClientServiceConfig {

    public SimpleConsumerConfig(String bootstrapServers, String clientId, String groupId) {
        super(bootstrapServers, clientId);
        if (groupId != null) {
            put(ConsumerConfig.GROUP_ID_CONFIG, groupId);
        }
        put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
    }
}
