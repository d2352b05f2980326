/*
 * Builds Kafka client settings from Spring Boot's KafkaProperties: a consumer config under a
 * separate group, and an admin client.
 */
package com.valdanix.device.data.reconsume.util;

import com.google.common.base.Joiner;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.KafkaAdminClient;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class ReConsumerUtils {

	/**
	 * 获取原 consumer 配置，并修改 groupId
	 * 
	 */
	public static Map<String, Object> getConfigMap(KafkaProperties properties) {
		KafkaProperties.Consumer consumer = properties.getConsumer();

		// 另外一个组
		String groupId = consumer.getGroupId() + "-reconsumer";

		Map<String, Object> consumerProperties = properties.buildConsumerProperties();
		consumerProperties.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);

		return consumerProperties;
	}

	public static AdminClient getClient(KafkaProperties kafkaProperties) {
		Map<String, Object> consumerProperties = kafkaProperties.buildConsumerProperties();

		// Spring keeps bootstrap servers as a list, which is joined here with commas, e.g.
		// [a:9092, b:9092] becomes "a:9092,b:9092"; no other consumer setting reaches the admin
		// client.
		String bootstrapServers = Joiner.on(",").join((List<String>) consumerProperties.get("bootstrap.servers"));

		Properties props = new Properties();
		props.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);

		return KafkaAdminClient.create(props);

	}

}
