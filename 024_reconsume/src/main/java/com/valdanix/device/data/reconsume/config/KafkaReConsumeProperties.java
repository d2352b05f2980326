/*
 * Holds the Kafka settings for the replay consumer, bound by Spring Boot from the properties under
 * the shown prefix. As a @Component, one bound instance is created, which ReConsumeTest's Replayer
 * receives through its constructor.
 */
package com.valdanix.device.data.reconsume.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 补数消费者的 kafka 配置: device.data.reconsume.kafka.bootstrap-servers / group-id / topics
 */
@Component
@ConfigurationProperties(prefix = "device.data.reconsume.kafka")
public class KafkaReConsumeProperties {

    private String bootstrapServers;

    private String groupId;

    /**
     * Binding turns a comma-separated value into a list, e.g. topics=dms.gps gives a one-element
     * list; when unset, the field stays null.
     */
    private List<String> topics;

    public String getBootstrapServers() {
        return bootstrapServers;
    }

    public void setBootstrapServers(String bootstrapServers) {
        this.bootstrapServers = bootstrapServers;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
