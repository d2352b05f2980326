/*
 * Wraps a KafkaProducer built from a SimpleProducerConfig: start creates it, send turns a KafkaMsg
 * into a record with its topic, key and value, and stop closes it. The producer field is null
 * until start, so send and stop need start to have run first.
 */
package com.valdanix.util.kafka.producer;

import com.valdanix.util.kafka.IProducer;
import com.valdanix.util.kafka.IServiceManager;
import com.valdanix.util.kafka.msg.KafkaMsg;

import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;

public class SimpleProcuder implements IProducer {

    private final SimpleProducerConfig config;

    private KafkaProducer<String, String> producer;

    public SimpleProcuder(SimpleProducerConfig config) {
        this.config = config;
    }

    @Override
    public void start() throws Exception {
        producer = new KafkaProducer<>(config);
    }

    @Override
    public void stop() throws Exception {
        producer.close();
    }

    @Override
    public void register(IServiceManager manager) {
        // Hands itself to the manager, which then holds it in its list of services.
        manager.register(this);
    }

    @Override
    public Future<RecordMetadata> send(KafkaMsg msg) {
        return producer.send(new ProducerRecord<>(msg.getTopic(), msg.getKey(), msg.getValue()));
    }
}
