/*
 * Receives each replayed Kafka record that falls inside a job's time window.
 */
package com.valdanix.device.data.reconsume.receiver;

import org.apache.kafka.clients.consumer.ConsumerRecord;

public interface IDataReceiver {
    public void handleMessage(ConsumerRecord<String, String> record);
}
