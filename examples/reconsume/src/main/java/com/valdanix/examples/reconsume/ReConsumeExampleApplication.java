/*
 * Wires two replay paths into the data-reconsume library. A Spring component prints each record
 * that the supply-transport task hands it. A REST controller's hook methods build a fresh,
 * pattern-subscribed consumer for each call and supply its Kafka settings and thread name. The
 * consumer's running flag is static, so every instance the controller creates shares that one
 * flag.
 */
package com.valdanix.examples.reconsume;

import com.valdanix.common.VortexApplication;
import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.consumer.AbstractDataConsumer;
import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.device.data.reconsume.consumer.AbstractSimpleReConsumer;
import com.valdanix.device.data.reconsume.controller.AbstractReConsumerController;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Host of data-reconsume: prints the records replayed for a task stored through
 * POST /device/data/supplyTransport/addSupplyTransport (the topics of device.data.reconsume.kafka.topics)
 * and for POST /example/reConsume/addTask (the topics matching "example-.*"); POST /example/reConsume/shutdown
 * stops the latter and deletes its consumer group.
 */
@VortexApplication
public class ReConsumeExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ReConsumeExampleApplication.class, args);
    }

    @Component
    public static class PrintingDataConsumer extends AbstractDataConsumer {
        public PrintingDataConsumer(KafkaReConsumeProperties properties) {
            super(properties);
        }

        @Override
        public void handleMessage(ConsumerRecord<String, String> record) {
            System.out.println("supplyTransport replayed: " + record.topic() + " key=" + record.key() + " value=" + record.value());
        }
    }

    /**
     * Not a bean: the controller constructs a new one on each call to getConsumer.
     */
    public static class PrintingReConsumer extends AbstractSimpleReConsumer {
        /**
         * Static so that each new instance returns the same flag; a per-instance field would give
         * every call its own, unrelated state.
         */
        private static final AtomicBoolean RUNNING = new AtomicBoolean(false);

        public PrintingReConsumer(KafkaProperties properties) {
            // Records from any topic matching example-.* reach the lambda, which is the per-record
            // handler.
            super(properties, Pattern.compile("example-.*"), record -> System.out.println(
                    "addTask replayed: " + record.topic() + " key=" + record.key() + " value=" + record.value()));
        }

        @Override
        protected AtomicBoolean isRunning() {
            return RUNNING;
        }
    }

    @RestController
    @RequestMapping("example/reConsume")
    public static class PrintingReConsumerController extends AbstractReConsumerController {
        @Autowired
        private KafkaProperties kafkaProperties;

        @Override
        protected AbstractReConsumer getConsumer() {
            // A new consumer on every call; the instances share state only through the static
            // running flag.
            return new PrintingReConsumer(kafkaProperties);
        }

        @Override
        protected KafkaProperties getConsumerProperties() {
            // Returns the injected Spring Boot Kafka settings, the same object that getConsumer
            // passes to each new consumer.
            return kafkaProperties;
        }

        @Override
        protected String getThreadName() {
            return "exampleReConsumer";
        }
    }
}
