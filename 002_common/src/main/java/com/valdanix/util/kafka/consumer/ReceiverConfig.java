/*
 * Holds the Kafka servers and consumer group that a receiver's config method fills in before its
 * consumer is built.
 */
package com.valdanix.util.kafka.consumer;

/**
 * AbstractKafkaReceiver 的连接配置
 */
public class ReceiverConfig {

    private String kafkaServers;

    private String groupId;

    public String getKafkaServers() {
        return kafkaServers;
    }

    public void setKafkaServers(String kafkaServers) {
        this.kafkaServers = kafkaServers;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
