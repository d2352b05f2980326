/*
 * Consumes Kafka records through AbstractKafkaReceiver and passes each record's topic and string
 * value to DeviceAlarmDataService.handleMessage. The broker list and consumer group come from the
 * device.alarm.kafka.consumer properties via config, and subscribe registers the dms.* topic
 * pattern.
 */
package com.valdanix.device.alarm.data.service;

import com.valdanix.util.kafka.consumer.AbstractKafkaReceiver;
import com.valdanix.util.kafka.consumer.ReceiverConfig;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmDataReceiver extends AbstractKafkaReceiver {
	@Value("${device.alarm.kafka.consumer.bootstrapServers}")
	private String brokers;
	
	@Value("${device.alarm.kafka.consumer.groupId}")
	private String groupId;
	
	@Autowired
	private DeviceAlarmDataService deviceAlarmDataService;
	
	
	@Override
    protected void subscribe(KafkaConsumer<String, String> consumer) {
		// Subscribes by pattern, not by fixed names, so matching topics are picked up without
		// being listed.
		subscribePatternTopics(new String[]{"dms.*"});
		
    }

	@Override
	protected void config(ReceiverConfig config) {
		config.setKafkaServers(brokers);
		config.setGroupId(groupId);
	}

	@Override
    public void process(ConsumerRecord<String, String> record) {
        String topic = record.topic();
        String value = record.value();
      
        // Parsing and routing happen in the service. Any exception it throws goes back to the
        // receiver's processing loop.
        deviceAlarmDataService.handleMessage(topic, value);
    }

}
