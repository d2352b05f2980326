/*
 * Starts a Spring Boot context on the nested App class, with an embedded Kafka broker in KRaft
 * mode that holds the PROCESSED.GPS topic, and sets the mps bootstrap-servers property to that
 * broker. The single test sends one MyMsg through KafkaPublishHandler.asyncHandle and reads it
 * back with a plain Kafka consumer. It expects the message's device id as the record key and its
 * payload as the value.
 */
package com.valdanix.device.data.publish;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdanix.common.VortexApplication;
import com.valdanix.device.data.api.ProcedDataTopic;
import com.valdanix.mps.api.dto.MyMsg;

import java.time.Duration;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;

@SpringBootTest(classes = KafkaPublishHandlerTest.App.class,
        properties = "mps.stand-in.bootstrap-servers=${spring.embedded.kafka.brokers}")
@EmbeddedKafka(kraft = true, topics = "PROCESSED.GPS")
class KafkaPublishHandlerTest {

    @VortexApplication
    static class App {
    }

    @Autowired
    private KafkaPublishHandler handler;

    @Autowired
    private EmbeddedKafkaBroker broker;

    @Test
    void publishesThroughMpsToKafka() {
        // The topic is derived from the data type, so it must equal the topic the broker was
        // started with.
        String topic = ProcedDataTopic.getByDataType("GPS");
        try (Consumer<String, String> consumer = new KafkaConsumer<>(KafkaTestUtils.consumerProps("check", "false", broker),
                new StringDeserializer(), new StringDeserializer())) {
            // Subscribes and waits for partition assignment before the message is sent, so the
            // record cannot be missed.
            broker.consumeFromAnEmbeddedTopic(consumer, topic);
            handler.asyncHandle(new MyMsg(topic, "dev-1", "{\"speed\":42}"));
            // Fails unless exactly one record arrives within 20 s.
            ConsumerRecord<String, String> record = KafkaTestUtils.getSingleRecord(consumer, topic, Duration.ofSeconds(20));
            assertEquals("dev-1", record.key());
            assertEquals("{\"speed\":42}", record.value());
        }
    }
}
