/*
 * Spring Boot binds properties under the device.alarm.kafka.producer prefix into these two fields
 * through their setters, so keys such as bootstrap-servers and client-id fill them, and a missing
 * key leaves its field null.
 */
package com.valdanix.device.alarm.data.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "device.alarm.kafka.producer")
public class ProducerProperties {

    private String bootstrapServers;

    private String clientId;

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
}
