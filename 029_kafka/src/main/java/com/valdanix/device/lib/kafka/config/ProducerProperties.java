/*
 * Binds settings under device.lib.kafka.producer: the broker list and client id of the producer,
 * which has no group id, plus any other Kafka client settings in a map keyed by their Kafka names.
 */
package com.valdanix.device.lib.kafka.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 生产者 Kafka 配置, properties 为其余的 Kafka 配置项
 */
@ConfigurationProperties(prefix = "device.lib.kafka.producer")
public class ProducerProperties {
    private String bootstrapServers;
    private String clientId;
    /**
     * Empty by default, and not null unless set to null; Kafka keys with dots need bracket
     * notation to bind whole.
     */
    private Map<String, String> properties = new HashMap<>();

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }
}
