package com.valdanix.device.lib.kafka.service;

public interface IProduceService {
    /**
     * 异步推送信息到kafka
     *
     * @param topic 主题
     * @param msg   消息内容
     * @param key   消息键
     */
    void publishMessage(String topic, String key, Object msg);

    /**
     * 同步推送信息到kafka
     *
     * @param topic 主题
     * @param msg   消息内容
     * @param key   消息键
     */
    boolean syncPublishMessage(String topic, String key, Object msg);
}
