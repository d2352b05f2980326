package com.valdanix.device.lib.kafka.service;

import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;

import java.util.List;

public interface ISubscribePublishService {
    /**
     * 发送消息
     * @param topic  主题
     * @param key	保证消息添加到同一个分区
     * @param msg	对象消息
     */
	void publishMessage(String topic,String key,Object msg);
	/**
	 * 同步发送消息
	 * @param topic
	 * @param key
	 * @param msg
	 */
	boolean syncPublishMessage(String topic,String key,Object msg);

	/**
	 * 消费topic指定的消息
	 *@param topics 可以消费多个topic消息
	 * @param groupId
	 */
	void subscribeMessage(String groupId,IKafkaMsgListener messageListener, List<String> topics);
	/**
	 * 取消消费topic指定的消息
	 *@param topics 可以消费多个topic消息
	 */
	void unsubscribeMessage(IKafkaMsgListener messageListener, List<String> topics);
}
