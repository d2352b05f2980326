/*
 * Starts an embedded single-node Kafka broker and a Spring context holding only the library's
 * consumer, producer and Kafka configuration beans, then drives the produce, consume and facade
 * services through it. Tests run by @Order and share the broker, the context and an Admin client.
 * Publishing comes first, subscriptions next, and the last test closes the context and checks that
 * consumers left their groups and that the producer refuses sends. Admin reads committed offsets
 * and group members.
 */
package com.valdanix.device.lib.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.device.lib.kafka.bean.ConsumerConfiguration;
import com.valdanix.device.lib.kafka.bean.ProducerConfiguration;
import com.valdanix.device.lib.kafka.config.KafkaConfiguration;
import com.valdanix.device.lib.kafka.listener.AbsKafkaMsgListener;
import com.valdanix.device.lib.kafka.listener.BatchAbsKafkaMsgListener;
import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;
import com.valdanix.device.lib.kafka.service.ISubscribePublishService;
import com.valdanix.device.lib.kafka.service.KafkaSubscribePublishService;
import com.valdanix.device.lib.kafka.service.impl.ConsumeService;
import com.valdanix.device.lib.kafka.service.impl.ProduceService;
import com.valdanix.util.kafka.ClientServiceConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.ConsumerGroupDescription;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * The library's beans in a running context against an embedded broker; the last test closes the context.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KafkaLibTest {
    private static EmbeddedKafkaKraftBroker broker;
    private static ConfigurableApplicationContext context;
    private static Admin admin;

    /**
     * Pulls in only the library's three configuration classes, so the context holds no other
     * beans.
     */
    @Configuration
    @Import({ConsumerConfiguration.class, ProducerConfiguration.class, KafkaConfiguration.class})
    static class Lib {
    }

    @BeforeAll
    static void start() {
        // One broker and one partition for each of the four topics, so committed only needs to
        // read partition 0.
        broker = new EmbeddedKafkaKraftBroker(1, 1, "lib-pub", "lib-sub", "lib-batch", "lib-sps");
        // Caps a record batch at 2000 bytes, so the broker refuses the 5000-character record
        // below.
        broker.brokerProperty("message.max.bytes", "2000");
        broker.afterPropertiesSet();
        Map<String, Object> props = new HashMap<>();
        for (String part : new String[] {"consumer", "producer", "sps"}) {
            props.put("device.lib.kafka." + part + ".bootstrap-servers", broker.getBrokersAsString());
        }
        for (String part : new String[] {"consumer", "sps"}) {
            // earliest lets a new group read records published before it subscribed, as the batch
            // test needs. With auto commit off, only the library's own commits move the offsets
            // that test counts.
            props.put("device.lib.kafka." + part + ".properties[auto.offset.reset]", "earliest");
            props.put("device.lib.kafka." + part + ".properties[enable.auto.commit]", "false");
        }
        context = new SpringApplicationBuilder(Lib.class).web(WebApplicationType.NONE).properties(props).run();
        admin = Admin.create(Map.of("bootstrap.servers", broker.getBrokersAsString()));
    }

    @AfterAll
    static void stop() {
        // Test 4 has already closed the context, and a second close has no further effect.
        context.close();
        admin.close();
        broker.destroy();
    }

    @Test
    @Order(1)
    void publishesAsyncAndSyncAndReportsRefusal() {
        ProduceService produceService = context.getBean(ProduceService.class);
        // Published without waiting. The map value arrives as the JSON text {"a":1}, while a
        // String goes out unchanged.
        produceService.publishMessage("lib-pub", "k1", Collections.singletonMap("a", 1));
        assertTrue(produceService.syncPublishMessage("lib-pub", "k2", "plain"));
        // larger than the broker's message.max.bytes: the broker refuses it
        assertFalse(produceService.syncPublishMessage("lib-pub", "k3", StringUtils.repeat('x', 5000)));

        // A fresh consumer group reading the topic must find exactly k1 then k2, which shows the
        // async send landed and the refused one did not.
        try (KafkaConsumer<String, String> check = new KafkaConsumer<>(KafkaTestUtils.consumerProps("check", "false", broker),
                new StringDeserializer(), new StringDeserializer())) {
            broker.consumeFromAnEmbeddedTopic(check, "lib-pub");
            List<String> got = new ArrayList<>();
            KafkaTestUtils.getRecords(check, Duration.ofSeconds(30), 2).forEach(r -> got.add(r.key() + "=" + r.value()));
            assertEquals(List.of("k1={\"a\":1}", "k2=plain"), got);
        }
    }

    @Test
    @Order(2)
    void subscribedListenerReceivesPublishedRecords() throws Exception {
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // Subscribing with group g-sub and client c-sub starts a pull loop; the record published
        // afterwards must reach the recorder within 30 seconds.
        context.getBean(ConsumeService.class).subscribeMessage(List.of("lib-sub"), "g-sub", "c-sub", recorder(got));
        context.getBean(ProduceService.class).publishMessage("lib-sub", null, "hello");
        assertEquals("hello", got.poll(30, TimeUnit.SECONDS));
    }

    @Test
    @Order(2)
    void batchListenerCommitsWhatItHandledAndGetsTheRestAgain() throws Exception {
        ProduceService produceService = context.getBean(ProduceService.class);
        for (int i = 0; i < 3; i++) {
            // Sync publishing puts the three records at offsets 0, 1 and 2 before anyone
            // subscribes.
            assertTrue(produceService.syncPublishMessage("lib-batch", null, "m" + i));
        }
        List<Long> seen = Collections.synchronizedList(new ArrayList<>());
        context.getBean(ConsumeService.class).subscribeMessage(List.of("lib-batch"), "g-batch", "c-batch", new BatchAbsKafkaMsgListener() {
            private boolean first = true;

            @Override
            protected Long handleMessage(TopicPartition partition, List<ConsumerRecord<String, String>> recordList) {
                recordList.forEach(r -> seen.add(r.offset()));
                // the first time only the first record is handled
                Long handled = recordList.get(first ? 0 : recordList.size() - 1).offset();
                first = false;
                return handled;
            }
        });
        long deadline = System.currentTimeMillis() + 30000;
        // Polls the committed offset every 200 ms, for up to 30 seconds.
        while (committed("g-batch", "lib-batch") != 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // Returning 0 first leaves offsets 1 and 2 to be delivered again. Returning 2 then has to
        // commit 3, one past the last handled offset, so seen reads 0, 1, 2, 1, 2. This expects
        // the first poll to return all three records.
        assertEquals(3, committed("g-batch", "lib-batch"));
        assertEquals(List.of(0L, 1L, 2L, 1L, 2L), seen);
    }

    @Test
    @Order(3)
    void facadePublishesAndSubscribes() throws Exception {
        ISubscribePublishService facade = context.getBean(ISubscribePublishService.class);
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        // Subscribes through the facade with group g-sps. The async and sync publishes must arrive
        // in that order, with the map again as JSON text.
        facade.subscribeMessage("g-sps", recorder(got), List.of("lib-sps"));
        facade.publishMessage("lib-sps", "k", "via facade");
        assertTrue(facade.syncPublishMessage("lib-sps", "k", Collections.singletonMap("b", 2)));
        assertEquals("via facade", got.poll(30, TimeUnit.SECONDS));
        assertEquals("{\"b\":2}", got.poll(30, TimeUnit.SECONDS));
    }

    @Test
    @Order(3)
    void facadeSubscribeFailsWhenItsConsumerCannotStart() {
        // Built directly rather than from the context, with a host under the reserved .invalid
        // domain, so the consumer cannot start. subscribeMessage must throw IllegalStateException
        // with the KafkaException as its cause.
        ISubscribePublishService facade = new KafkaSubscribePublishService(new ClientServiceConfig("no-such-host.invalid:9092", "c"));
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> facade.subscribeMessage("g-bad", recorder(new LinkedBlockingQueue<>()), List.of("lib-sps")));
        assertInstanceOf(KafkaException.class, e.getCause());
    }

    @Test
    @Order(4)
    void closingTheContextStopsIdleConsumersAndTheProducer() throws Exception {
        ProduceService produceService = context.getBean(ProduceService.class);
        // Aborts the test if closing does not finish within 30 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> context.close());
        // Every group used by the tests must be left with no members, showing that each consumer
        // has left its group.
        for (ConsumerGroupDescription group : admin.describeConsumerGroups(List.of("g-sub", "g-batch", "g-sps")).all().get().values()) {
            assertTrue(group.members().isEmpty(), group.groupId());
        }
        // After close, the producer taken beforehand must report a sync send as failed.
        assertFalse(produceService.syncPublishMessage("lib-pub", null, "after close"));
    }

    /**
     * Listener that queues each record's value; add on this unbounded queue always returns true.
     */
    private static IKafkaMsgListener recorder(BlockingQueue<String> got) {
        return new AbsKafkaMsgListener() {
            @Override
            protected boolean handleMessage(ConsumerRecord<String, String> record) {
                return got.add(record.value());
            }
        };
    }

    /**
     * Offset that the group committed on partition 0 of the topic, or -1 when it has committed
     * none yet.
     */
    private static long committed(String group, String topic) throws Exception {
        OffsetAndMetadata offset = admin.listConsumerGroupOffsets(group).partitionsToOffsetAndMetadata().get()
                .get(new TopicPartition(topic, 0));
        return offset == null ? -1 : offset.offset();
    }
}
