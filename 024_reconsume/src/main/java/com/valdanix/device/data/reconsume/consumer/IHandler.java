/*
 * Per-record callback; any exception it throws ends the replay run.
 */
package com.valdanix.device.data.reconsume.consumer;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public interface IHandler {

	/**
	 * 处理时 注意异常需要处理掉
	 * 
	 * @param message
	 */
	void handle(ConsumerRecord<String, String> message);

}
