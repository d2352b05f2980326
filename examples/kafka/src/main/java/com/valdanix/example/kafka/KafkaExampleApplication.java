/*
 * Runs once at startup. It registers an anonymous listener on the example topic, publishes three
 * records and then blocks until the listener has counted three arrivals or 30 seconds pass. The
 * latch is the only state that run and the listener share. It must be created before subscribing
 * because the listener closes over it.
 */
package com.valdanix.example.kafka;

import com.valdanix.common.VortexApplication;
import com.valdanix.device.lib.kafka.listener.AbsKafkaMsgListener;
import com.valdanix.device.lib.kafka.service.IConsumeService;
import com.valdanix.device.lib.kafka.service.IProduceService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;

/**
 * Subscribes a listener to one topic, publishes three messages (two asynchronously, one synchronously)
 * and prints what the listener receives; the context close then stops the consumer and the producer.
 */
@VortexApplication
public class KafkaExampleApplication implements CommandLineRunner {
    private static final String TOPIC = "example-kafka";

    @Autowired
    private IProduceService produceService;

    @Autowired
    private IConsumeService consumeService;

    public static void main(String[] args) {
        // SpringApplication.exit closes the context and turns it into an exit code, so the JVM
        // ends after run returns rather than staying up for the consumer.
        System.exit(SpringApplication.exit(SpringApplication.run(KafkaExampleApplication.class, args)));
    }

    @Override
    public void run(String... args) throws Exception {
        // The count of three matches the three publish calls below; adding a publish without
        // raising it leaves that message uncounted.
        CountDownLatch latch = new CountDownLatch(3);
        consumeService.subscribeMessage(List.of(TOPIC), "kafka-example", "kafka-example", new AbsKafkaMsgListener() {
            @Override
            protected boolean handleMessage(ConsumerRecord<String, String> record) {
                System.out.println("received: key=" + record.key() + " value=" + record.value());
                latch.countDown();
                return true;
            }
        });
        produceService.publishMessage(TOPIC, "1", "hello kafka");
        // This value is a map rather than a string, so the listener prints whatever string form
        // the produce service gives it.
        produceService.publishMessage(TOPIC, "2", Collections.singletonMap("count", 2));
        System.out.println("sync publish: " + produceService.syncPublishMessage(TOPIC, "3", "hello again"));
        // A timeout only prints a notice; run still returns normally in that case.
        if (!latch.await(30, TimeUnit.SECONDS)) {
            System.out.println("not all messages received within 30 s");
        }
    }
}
