/*
 * Thin wrapper over the IProducer bean qualified as deviceAlarmProducer: send wraps a topic and
 * payload in a KafkaMsg and hands it to that producer.
 */
package com.valdanix.device.alarm.data.producer;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.msg.KafkaMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 设备报警消息发送
 *
 */
@Component
public class KafkaProducer {
    //bean名称
	public static final String KAFKA_PRODUCER_BEAN_NAME = "deviceAlarmProducer";
	private static final Logger LOGGER = LoggerFactory.getLogger(KafkaProducer.class);

	@Autowired
	@Qualifier(KAFKA_PRODUCER_BEAN_NAME)
	private IProducer producer;

	

	/**
	 * 发送msg消息到队列
	 * @param topic
	 * @param data
	 */
	public void send(String topic,Object data) {
		try {

			KafkaMsg kafkaMsg = KafkaMsg.buildMsg(topic,data);
			producer.send(kafkaMsg);
		}  catch (Exception e) {
			LOGGER.error("sendToQueue error:{}", e.getMessage());
			// Only the message text is logged here; rethrowing lets callers such as
			// DeviceAlarmProcService log the full stack trace and carry on.
			throw e;
		}
	}
}
