/*
 * Kafka client properties as a plain map, seeded with bootstrap servers and client id; a null
 * argument leaves its key absent.
 */
package com.valdanix.util.kafka;

import java.util.HashMap;

import org.apache.kafka.clients.CommonClientConfigs;

/**
 * Kafka 客户端配置(键值即 Kafka 配置项), 为 null 的值不放入
 */
public class ClientServiceConfig extends HashMap<String, Object> {

    public ClientServiceConfig(String bootstrapServers, String clientId) {
        if (bootstrapServers != null) {
            put(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        }
        if (clientId != null) {
            put(CommonClientConfigs.CLIENT_ID_CONFIG, clientId);
        }
    }

    public String getBootstrapServers() {
        Object servers = get(CommonClientConfigs.BOOTSTRAP_SERVERS_CONFIG);
        // Null when the key was never put; otherwise the stored value as text, even if a
        // non-string was put under that key later.
        return servers == null ? null : servers.toString();
    }
}
