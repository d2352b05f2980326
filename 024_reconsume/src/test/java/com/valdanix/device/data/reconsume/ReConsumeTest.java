/*
 * Runs the app on a random port against an embedded two-partition Kafka and an in-memory Mongo,
 * publishes timestamped records once, and drives both replay paths over HTTP.
 * supplyTransport/addSupplyTransport stores a task that Replayer replays into REPLAYED until the
 * task's status reaches FINISH. test/reConsume/addTask starts a ReConsumer that feeds HANDLED
 * while RUNNING is set, and test/reConsume/shutdown stops it. Each test compares the replayed
 * values with the records whose timestamps lie inside the task's span.
 */
package com.valdanix.device.data.reconsume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valdanix.common.VortexApplication;
import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.consumer.AbstractDataConsumer;
import com.valdanix.device.data.reconsume.consumer.AbstractReConsumer;
import com.valdanix.device.data.reconsume.consumer.AbstractSimpleReConsumer;
import com.valdanix.device.data.reconsume.controller.AbstractReConsumerController;
import com.valdanix.device.data.reconsume.enums.StatusType;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;
import com.valdanix.dto.Result;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.ConsumerGroupListing;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Import;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@SpringBootTest(classes = ReConsumeTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "device.data.reconsume.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}",
        "device.data.reconsume.kafka.group-id=replay", "device.data.reconsume.kafka.topics=dms.gps",
        "spring.kafka.bootstrap-servers=${spring.embedded.kafka.brokers}", "spring.kafka.consumer.group-id=test" })
@EmbeddedKafka(kraft = true, topics = "dms.gps", partitions = 2)
class ReConsumeTest {

    /** span of the tasks: T0 .. T0 + 10 s */
    static final long T0 = System.currentTimeMillis() - 3600_000L, END = T0 + 10_000L;
    // Static so that the Spring-built consumers and the test methods share them; consumer threads
    // write while tests read, hence copy-on-write lists. They persist across tests, and only
    // REPLAYED is cleared, once.
    static final List<String> REPLAYED = new CopyOnWriteArrayList<>(), HANDLED = new CopyOnWriteArrayList<>();
    // Every ReConsumer made by getConsumer returns this same flag, which the tests poll to see a
    // task start and end.
    static final AtomicBoolean RUNNING = new AtomicBoolean();
    // Created statically so that its port is bound in the @DynamicPropertySource method before the
    // context starts.
    static final MongoServer MONGO = new MongoServer(new MemoryBackend());

    /** nested classes of a test are left out of the scan, so the host's beans are imported */
    @VortexApplication
    @Import({ Replayer.class, ReConsumerController.class })
    static class App {
    }

    // Replay consumer for stored tasks, built by Spring with the device.data.reconsume.kafka
    // settings (group replay, topic dms.gps); it records each value it is handed.
    static class Replayer extends AbstractDataConsumer {
        Replayer(KafkaReConsumeProperties properties) {
            super(properties);
        }

        @Override
        public void handleMessage(ConsumerRecord<String, String> record) {
            REPLAYED.add(record.value());
        }

        /** shorter than the 10 s wait before a task: the member leaves the group while idle */
        @Override
        protected Properties getProperties() {
            Properties properties = super.getProperties();
            // Added on top of the base properties; the second task in
            // replaysTheSpanOfAStoredTaskAndFinishesIt relies on the consumer rejoining after it
            // was dropped.
            properties.put("max.poll.interval.ms", "5000");
            return properties;
        }
    }

    static class ReConsumer extends AbstractSimpleReConsumer {
        ReConsumer(KafkaProperties properties) {
            // Subscribes by a pattern that matches dms.gps, using Spring's own Kafka settings
            // (consumer group test); each handled value goes to HANDLED.
            super(properties, Pattern.compile("dms\\..*"), record -> HANDLED.add(record.value()));
        }

        @Override
        protected AtomicBoolean isRunning() {
            return RUNNING;
        }
    }

    @RestController
    @RequestMapping("test/reConsume")
    static class ReConsumerController extends AbstractReConsumerController {
        @Autowired
        private KafkaProperties kafkaProperties;

        protected AbstractReConsumer getConsumer() {
            // A new ReConsumer per call; instances share state only through the static RUNNING and
            // HANDLED.
            return new ReConsumer(kafkaProperties);
        }

        protected KafkaProperties getConsumerProperties() {
            return kafkaProperties;
        }

        protected String getThreadName() {
            // The shutdown test expects no consumer group with this same name to remain once
            // shutdown has returned.
            return "test-reconsumer";
        }
    }

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // bind() picks a free port; the URI names the database reconsume.
        InetSocketAddress address = MONGO.bind();
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + address.getPort() + "/reconsume");
    }

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private SupplementaryTransmissionService service;

    /** partition 0 and 1: records before, inside, just after (< 60 s) and far after the span; "in-late" follows "far" */
    @BeforeAll
    static void publish(@Autowired EmbeddedKafkaBroker broker) {
        // Rows are partition, timestamp, value, with T0 an hour ago and END = T0 + 10 000 ms. Only
        // in-1 (T0 + 1 s), in-2 (T0 + 2 s) and in-3 (T0 + 5 s, partition 1) lie in the span.
        // just-after is 30 s past END, inside the 60 s margin, and far is 200 s past it.
        Object[][] records = { { 0, T0 - 1000, "before" }, { 0, T0 + 1000, "in-1" }, { 0, T0 + 2000, "in-2" },
                { 0, END + 30_000, "just-after" }, { 0, END + 200_000, "far" }, { 0, T0 + 3000, "in-late" },
                { 1, T0 + 5000, "in-3" }, { 1, END + 200_000, "far" } };
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
                new StringSerializer(), new StringSerializer())) {
            for (Object[] r : records) {
                // The explicit timestamp dates each record in the past; closing the producer at
                // the end of the try waits for the sends to complete, so all records are on the
                // broker before any test runs.
                producer.send(new ProducerRecord<>("dms.gps", (Integer) r[0], (Long) r[1], "dev-1", (String) r[2]));
            }
        }
    }

    @Test
    void replaysTheSpanOfAStoredTaskAndFinishesIt() throws Exception {
        Result<?> missing = post("device/data/supplyTransport/addSupplyTransport", "{\"startTime\":" + T0 + "}");
        assertEquals("参数不正确", missing.getErr());
        Result<?> added = post("device/data/supplyTransport/addSupplyTransport",
                "{\"startTime\":" + T0 + ",\"endTime\":" + END + "}");
        assertEquals(Result.RC_SUCCESS, added.getRc());
        // Baseline, because finished tasks stay in Mongo across the tests of this class; the wait
        // is for one more than were already finished.
        int finished = service.getByStatus(StatusType.FINISH.getStatus()).size();
        // 90 s leaves room for the consumer's wait of about 10 s before it takes up a task.
        waitFor(() -> service.getByStatus(StatusType.FINISH.getStatus()).size() == finished + 1, 90);
        // partitions end at their first record past END + 60 s: "in-late" after "far" is not handed on
        assertEquals(List.of("in-1", "in-2", "in-3"), REPLAYED.stream().sorted().toList());
        // a second task, after the consumer was idle past max.poll.interval.ms, replays the span again
        REPLAYED.clear();
        // Same span again; the count to reach is now two above the baseline.
        post("device/data/supplyTransport/addSupplyTransport", "{\"startTime\":" + T0 + ",\"endTime\":" + END + "}");
        waitFor(() -> service.getByStatus(StatusType.FINISH.getStatus()).size() == finished + 2, 60);
        // Sorted because the two partitions are read in no fixed order relative to each other.
        assertEquals(List.of("in-1", "in-2", "in-3"), REPLAYED.stream().sorted().toList());
    }

    /** a span after all records above: partition 1 has nothing to replay, partition 0 gets new records meanwhile */
    @Test
    void bothReplaysEndWhenAPartitionHasNothingToReplay(@Autowired EmbeddedKafkaBroker broker) throws Exception {
        // Ten minutes after T0, later than every record from publish, so partition 1 has no record
        // at or after the span. The live records carry the current time, about 50 min past start.
        long start = T0 + 600_000L;
        AtomicBoolean writing = new AtomicBoolean(true);
        // Keeps partition 0 growing every 100 ms during both replays; without an explicit
        // timestamp the producer stamps each record with the current time.
        Thread producing = new Thread(() -> {
            try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(broker),
                    new StringSerializer(), new StringSerializer())) {
                while (writing.get()) {
                    producer.send(new ProducerRecord<>("dms.gps", 0, "dev-1", "live"));
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
            }
        });
        producing.start();
        try {
            String span = "{\"startTime\":" + start + ",\"endTime\":" + (start + 10_000L) + "}";
            post("device/data/supplyTransport/addSupplyTransport", span);
            post("test/reConsume/addTask", span);
            // Waits for the stored task of this span to finish, matched by its start time;
            // getStartTime is a Long, unboxed for the comparison.
            waitFor(() -> service.getByStatus(StatusType.FINISH.getStatus()).stream().anyMatch(t -> t.getStartTime() == start), 60);
            waitFor(() -> !RUNNING.get(), 20);
        } finally {
            // Stops the writer even when a wait fails; join lets it finish its last send before
            // the next test.
            writing.set(false);
            producing.join();
        }
    }

    @Test
    void addTaskReplaysTheSpanIntoTheHandler() throws Exception {
        Result<?> added = post("test/reConsume/addTask", "{\"startTime\":" + T0 + ",\"endTime\":" + END + "}");
        assertEquals(Result.RC_SUCCESS, added.getRc());
        // Waits for three values and for the task to end; the exact comparison after it fails if
        // anything outside the span was handed on.
        waitFor(() -> HANDLED.size() >= 3 && !RUNNING.get(), 60);
        assertEquals(List.of("in-1", "in-2", "in-3"), HANDLED.stream().sorted().toList());
    }

    @Test
    void shutdownStopsARunningReConsumerAndDeletesItsGroup(@Autowired EmbeddedKafkaBroker broker) throws Exception {
        post("test/reConsume/addTask", "{\"startTime\":" + T0 + ",\"endTime\":" + END + "}");
        // The first task must be running before the second request, so that the second one meets
        // the running state.
        waitFor(RUNNING::get, 10);
        Result<?> second = post("test/reConsume/addTask", "{\"startTime\":" + T0 + ",\"endTime\":" + END + "}");
        assertEquals("reConsume background task is running", second.getErr());
        // RUNNING is checked right after the response, without waiting, so shutdown must have
        // cleared it by the time it returns.
        assertEquals(Result.RC_SUCCESS, post("test/reConsume/shutdown", "{}").getRc());
        assertFalse(RUNNING.get());
        try (AdminClient admin = AdminClient.create(Map.of("bootstrap.servers", broker.getBrokersAsString()))) {
            // Group deletion may lag behind shutdown, hence the polling for up to 10 s.
            waitFor(() -> admin.listConsumerGroups().all().toCompletionStage().toCompletableFuture().join().stream()
                    .map(ConsumerGroupListing::groupId).noneMatch("test-reconsumer"::equals), 10);
        }
    }

    // Posts raw JSON to the random-port server and reads the reply as a raw Result, whether it
    // reports success or failure.
    private Result<?> post(String path, String json) {
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        return rest.postForObject("/" + path, new org.springframework.http.HttpEntity<>(json, headers), Result.class);
    }

    // Polls every 200 ms, up to seconds × 5 times (e.g. 60 gives 300 polls), then asserts the
    // condition once more, so a timeout fails with the span in the message.
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertEquals(true, condition.getAsBoolean(), "not within " + seconds + " s");
    }
}
