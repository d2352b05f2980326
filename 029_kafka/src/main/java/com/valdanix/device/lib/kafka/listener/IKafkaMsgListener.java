/*
 * Callback for the poll loop: it processes and commits each polled batch through its consumer, and
 * it is told of errors.
 */
package com.valdanix.device.lib.kafka.listener;

import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;

import org.apache.kafka.clients.consumer.ConsumerRecords;

public interface IKafkaMsgListener {
    void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> records);
    void onFailed(Throwable throwable);
}
