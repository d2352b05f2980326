/*
 * Immutable outgoing message. buildMsg keeps a String value unchanged and turns anything else into
 * JSON with fastjson, so a map {a=1} becomes {"a":1}; the two-argument form leaves the key null.
 */
package com.valdanix.util.kafka.msg;

import com.alibaba.fastjson.JSON;

/**
 * 待发送的 Kafka 消息, 值为字符串本身或对象的 JSON
 */
public class KafkaMsg {

    private final String topic;

    private final String key;

    private final String value;

    private KafkaMsg(String topic, String key, String value) {
        this.topic = topic;
        this.key = key;
        this.value = value;
    }

    public static KafkaMsg buildMsg(String topic, String key, Object msg) {
        String value = msg instanceof String ? (String) msg : JSON.toJSONString(msg);
        return new KafkaMsg(topic, key, value);
    }

    public static KafkaMsg buildMsg(String topic, Object data) {
        return buildMsg(topic, null, data);
    }

    public String getTopic() {
        return topic;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
