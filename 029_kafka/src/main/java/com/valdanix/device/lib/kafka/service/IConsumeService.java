package com.valdanix.device.lib.kafka.service;

import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;

import java.util.List;

public interface IConsumeService {
    /**
     * 订阅一个或者多个topic消息
     *
     * @param topic       主题
     * @param groupId     分组
     * @param clientId    客户端编号
     * @param msgListener 消息回调
     */
    void subscribeMessage(List<String> topic, String groupId, String clientId, IKafkaMsgListener msgListener) throws Exception;

    /**
     * 取消订阅
     *
     * @param topic       主题
     * @param msgListener 消息回调
     */
    void unsubscribeMessage(List<String> topic, IKafkaMsgListener msgListener) throws Exception;
}
