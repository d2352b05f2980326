/*
 * Drives the alarm data service end to end inside a Spring Boot context on a random port. hosts
 * starts the servers before the context exists and passes their addresses to it as properties, so
 * the service's consumer, producer, Mongo access and tenant client all reach local instances. Each
 * test feeds input, either as a wrapped device message on the input topic or as a REST call, then
 * waits for the effect in Redis, Mongo or the DEVICE_EVENT_HARDWARE topic and queries the
 * service's endpoints. Device ids come from the nanosecond clock, so tests share the stores
 * without reading each other's records; one test instead builds the history service by hand around
 * a mock.
 */
package com.valdanix.device.alarm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.device.alarm.data.model.DeviceAlarm;
import com.valdanix.device.alarm.data.service.CollectionService;
import com.valdanix.device.alarm.data.service.impl.AlarmInfoServiceImpl;
import com.valdanix.device.alarm.dto.AlarmInfoDto;
import com.valdanix.dto.QueryResult;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import static org.awaitility.Awaitility.await;

/**
 * The program's jobs through the running context: in-process Mongo and Kafka, Redis from the script,
 * the device-tenant service as a local HTTP server (tenants t1, t2 for every device).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeviceAlarmDataApplicationTest {

    /**
     * Topic the tests publish device messages to; the broker creates it with one partition,
     * partition 0, which hosts pre-commits.
     */
    static final String TOPIC = "dms.h4test";
    /**
     * The service's consumer group; hosts commits its start offset and passes the same name to the
     * context.
     */
    static final String GROUP = "test-alarm";
    /**
     * Five-character device type; device ids are TYPE plus a code, and guid.substring(5) strips
     * the type off again.
     */
    static final String TYPE = "BB808";
    /**
     * In-memory Mongo server, bound to a free local port in hosts.
     */
    static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    /**
     * One broker with one partition per topic; created statically but started only in hosts.
     */
    static final EmbeddedKafkaKraftBroker KAFKA = new EmbeddedKafkaKraftBroker(1, 1, TOPIC, "DEVICE_EVENT_HARDWARE");
    /**
     * Tenant lookups counted per device id by the HTTP handler, so a test can show the service
     * reused an earlier answer.
     */
    static final Map<String, AtomicInteger> TENANT_CALLS = new ConcurrentHashMap<>();
    static HttpServer tenants;

    /**
     * Calls the running service on its random port; relative paths resolve against it.
     */
    @Autowired
    TestRestTemplate rest;
    /**
     * Read directly to check what the service stored.
     */
    @Autowired
    MongoTemplate mongo;
    @Autowired
    StringRedisTemplate redis;

    /**
     * Runs before the context is built, so every server is started here and its address registered
     * for the context to read.
     */
    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws Exception {
        // Binds to a free port, which goes into the Mongo URI below.
        InetSocketAddress mongoAddress = MONGO.bind();
        // Starts the broker; this must come before its address is read for the consumer below.
        KAFKA.afterPropertiesSet();
        // the receiver reads from the latest offset: commit offset 0 for its group so nothing sent is missed
        try (KafkaConsumer<String, String> c = new KafkaConsumer<>(KafkaTestUtils.consumerProps(KAFKA.getBrokersAsString(), GROUP, "false"))) {
            // Commit made by hand with autocommit off; with a single partition, offset 0 on
            // partition 0 covers every message on the topic.
            c.commitSync(Collections.singletonMap(new TopicPartition(TOPIC, 0), new OffsetAndMetadata(0)));
        }
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        tenants = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tenants.createContext("/getByDeviceId", exchange -> {
            // Takes everything after deviceId= as the id, so the query is assumed to be exactly
            // that one parameter; ?deviceId=BB808c1 gives BB808c1.
            String deviceId = exchange.getRequestURI().getQuery().substring("deviceId=".length());
            // Creates the device's counter on its first call, then increments it.
            TENANT_CALLS.computeIfAbsent(deviceId, k -> new AtomicInteger()).incrementAndGet();
            // The same answer for every device, rc 0 with tenants t1 and t2, which the tests
            // expect back as t1,t2.
            byte[] answer = "{\"rc\":0,\"ret\":[{\"tenantId\":\"t1\"},{\"tenantId\":\"t2\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // Declares a fixed body length that must equal the bytes written next.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing the exchange finishes the response.
            exchange.close();
        });
        tenants.start();
        // Database alarm_test on the in-memory server.
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + mongoAddress.getPort() + "/alarm_test");
        // The service's consumer and producer both point at the embedded broker, and the consumer
        // joins the group whose offset was committed above.
        registry.add("device.alarm.kafka.consumer.bootstrapServers", KAFKA::getBrokersAsString);
        registry.add("device.alarm.kafka.consumer.groupId", () -> GROUP);
        registry.add("device.alarm.kafka.producer.bootstrapServers", KAFKA::getBrokersAsString);
        // The Feign client named device-tenant sends its requests to the local tenant server.
        registry.add("spring.cloud.openfeign.client.config.device-tenant.url",
                () -> "http://127.0.0.1:" + tenants.getAddress().getPort());
    }

    /**
     * A code from the nanosecond clock, such as c123456789, that keeps each test's devices apart.
     */
    static String newCode() {
        return "c" + System.nanoTime();
    }

    /**
     * Sends one message shaped as {"msg":{tag, sourceDeviceType, sourceDeviceId, params}}, the
     * field names of CacheMsgWrap and DeviceMsg, with a single parameter.
     */
    static void publish(String tag, String code, String key, Object value) {
        JSONObject msg = new JSONObject();
        msg.put("tag", tag);
        msg.put("sourceDeviceType", TYPE);
        // Only the code goes in; the tests then look records up under TYPE plus code.
        msg.put("sourceDeviceId", code);
        msg.put("params", Collections.singletonMap(key, value));
        // A fresh producer per message; closing it at the end of the try waits for the send, so
        // the record is on the broker when publish returns.
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(KafkaTestUtils.producerProps(KAFKA.getBrokersAsString()),
                new org.apache.kafka.common.serialization.StringSerializer(), new org.apache.kafka.common.serialization.StringSerializer())) {
            // No key; the topic's only partition receives it either way.
            producer.send(new ProducerRecord<>(TOPIC, JSON.toJSONString(Collections.singletonMap("msg", msg))));
        }
    }

    /**
     * GETs a path on the running service and parses the body as a JSON object, such as a Result
     * with rc, err and ret.
     */
    JSONObject get(String path) {
        return JSON.parseObject(rest.getForObject(path, String.class));
    }

    /**
     * One GPS entry with a time in epoch milliseconds, the gpsVaild flag and an over-speed flag,
     * as an immutable map.
     */
    static Map<String, Object> gps(long gpsTime, boolean overSpeed) {
        return Map.of("gpsTime", gpsTime, "gpsVaild", true, "overSpeedAlarm", overSpeed);
    }

    /** Jobs 5 (VEHICLE_GPS), 1 and 2: only gpsTimes in (2016, 2040] are kept, the newest is cached, all kept ones are stored. */
    @Test
    void gpsAlarmsAreCachedAndStored() {
        // Guid is TYPE plus a fresh code; substring(5) below sends only the code as the source id.
        String guid = TYPE + newCode();
        // Key of this device's realtime cache, deleted in finally even when an assertion fails.
        String key = "device:data:alarm:" + guid;
        try {
            // Four entries: the first lies on the lower bound and the last is 1 ms past the upper
            // one, so only 2208960000000 (over speed) and 1700000000000 remain.
            publish("VEHICLE_GPS", guid.substring(5), "alarmContent", List.of(gps(1451577600000L, true),
                    gps(2208960000000L, true), gps(1700000000000L, false), gps(2208960000001L, true)));
            // Waits up to 30 s, since the receiver thread handles the message asynchronously.
            await().atMost(Duration.ofSeconds(30)).until(() -> redis.hasKey(key)
                    && mongo.count(Query.query(Criteria.where("deviceId").is(guid)), "alarm_info") == 2);

            JSONObject now = get("/device/data/alarm/getRealtimeData?guid=" + guid).getJSONObject("ret");
            assertEquals(guid, now.getString("deviceId"));
            // Of the kept entries, 2208960000000 is newer than 1700000000000; the later entry at
            // 2208960000001 was dropped, so it cannot win.
            assertEquals(2208960000000L, now.getLongValue("gpsTime"));
            assertTrue(now.getBooleanValue("overSpeedAlarm"));

            // The end time 2208960000001 covers both kept entries; start=-1 with limit=0 asks for
            // every row.
            String history = "/device/data/alarm/getHistoryData?guid=" + guid + "&startTime=0&endTime=2208960000001";
            JSONObject all = get(history + "&start=-1&limit=0").getJSONObject("ret");
            assertEquals(2, all.getLongValue("rowCount"));
            // The first item returned is the 1700000000000 entry.
            assertEquals(1700000000000L, all.getJSONArray("items").getJSONObject(0).getLongValue("gpsTime"));
            // a page: the end time is brought back to now, so the 2040 entry is out
            JSONObject page = get(history + "&start=0&limit=10").getJSONObject("ret");
            // Only the 1700000000000 entry remains, so the count is 1.
            assertEquals(1, page.getLongValue("rowCount"));
            // A device with no data still gets rc 0, with ret null instead of an error.
            JSONObject none = get("/device/data/alarm/getRealtimeData?guid=" + TYPE + newCode());
            assertEquals(0, none.getIntValue("rc"));
            assertNull(none.get("ret"));
        } finally {
            redis.delete(key);
        }
    }

    /** Job 5 (VEHICLE_GPS): an entry without a gpsTime, or with one that is no number, is skipped, the others are kept. */
    @Test
    void gpsEntryWithoutTimeIsSkipped() {
        String guid = TYPE + newCode();
        try {
            // Entries 2 and 3 have no usable time; the 1700000000000 and 1700000001000 entries are
            // kept.
            publish("VEHICLE_GPS", guid.substring(5), "alarmContent", List.of(gps(1700000000000L, true),
                    Map.of("overSpeedAlarm", false), Map.of("gpsTime", "x"), gps(1700000001000L, false)));
            await().atMost(Duration.ofSeconds(30)).until(() -> redis.hasKey("device:data:alarm:" + guid));
            // The newest kept entry is 1700000001000, one second after the first.
            assertEquals(1700000001000L, get("/device/data/alarm/getRealtimeData?guid=" + guid).getJSONObject("ret").getLongValue("gpsTime"));
            // Two rows, one per entry with a numeric time.
            assertEquals(2, mongo.count(Query.query(Criteria.where("deviceId").is(guid)), "alarm_info"));
        } finally {
            redis.delete("device:data:alarm:" + guid);
        }
    }

    /** Fetch-all history: a batch that comes back empty (records gone since the count) ends the reading. */
    @Test
    void historyAllEndsOnEmptyBatch() {
        // Stub-only mock: only count is stubbed, so every find returns Mockito's default, an empty
        // list.
        MongoTemplate gone = mock(MongoTemplate.class, withSettings().stubOnly());
        // Reports 3 matches, more than find will ever return.
        when(gone.count(any(Query.class), eq(AlarmInfo.class))).thenReturn(3L);
        // Built by hand outside the context, with the mock put into its mongoTemplate field by
        // reflection.
        AlarmInfoServiceImpl service = new AlarmInfoServiceImpl();
        ReflectionTestUtils.setField(service, "mongoTemplate", gone);
        // Runs in a separate thread and is aborted after 10 s, so a read loop that never ends
        // fails the test instead of hanging it; the trailing -1 and 0 are the fetch-all start and
        // limit used by the history endpoint.
        QueryResult<AlarmInfoDto> all = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> service.findByCondition(TYPE + "1", 0, 1, -1, 0));
        // No items came back, despite the count of 3.
        assertTrue(all.getItems().isEmpty());
    }

    /** Job 5 (DEVICE_ALARM) and 6: tenants looked up, alarms with a name published and saved into the day collection. */
    @Test
    void deviceAlarmIsPublishedAndSaved() {
        String code = newCode();
        String deviceId = TYPE + code;
        // The current time selects today's day collection.
        long time = System.currentTimeMillis();
        // A named item whose value holds tag1 and tenantCode, which are checked below as fields of
        // the saved record.
        JSONObject item = new JSONObject(Map.of("code", "c1", "name", "overspeed", "value", Map.of("tag1", "x", "tenantCode", "tc")));
        // An item without a name; neither saved nor pushed, as the counts below show.
        JSONObject unnamed = new JSONObject(Map.of("code", "c2"));
        // Publishes a one-element array of {time, alarmedState true, itemList [named, unnamed]}
        // under the parameter alarm.
        publish("DEVICE_ALARM", code, "alarm", new JSONArray(List.of(new JSONObject(Map.of("time", time,
                "alarmedState", true, "itemList", List.of(item, unnamed))))));

        // Day collection name derived from the alarm time.
        String col = CollectionService.getName(new Date(time));
        Query byDevice = Query.query(Criteria.where("deviceId").is(deviceId));
        // Waits for the asynchronous save.
        await().atMost(Duration.ofSeconds(30)).until(() -> mongo.count(byDevice, col) > 0);
        List<DeviceAlarm> saved = mongo.find(byDevice, DeviceAlarm.class, col);
        // One record from two items: only the named one is saved.
        assertEquals(1, saved.size());
        // Tenants t1 and t2 from the local server, joined with a comma.
        assertEquals("t1,t2", saved.get(0).getTenantIds());
        // tag1 and tenantCode are taken out of the item's value object.
        assertEquals("x", saved.get(0).getTag1());
        assertEquals("tc", saved.get(0).getTenantCode());
        // The item has no supplier code, so the saved one equals the source device type, BB808.
        assertEquals(TYPE, saved.get(0).getSupplierCode());
        // alarmedState true is stored as status 1.
        assertEquals(1, saved.get(0).getAlarmStatus());

        // A new group per test, check- plus the code; KafkaTestUtils sets auto.offset.reset to
        // earliest, so it reads the output topic from its start.
        try (KafkaConsumer<String, String> c = new KafkaConsumer<>(KafkaTestUtils.consumerProps(KAFKA.getBrokersAsString(), "check-" + code, "false"))) {
            c.subscribe(List.of("DEVICE_EVENT_HARDWARE"));
            List<JSONObject> pushed = new ArrayList<>();
            // Polls in 500 ms steps for up to 30 s until a record for this device turns up.
            await().atMost(Duration.ofSeconds(30)).until(() -> {
                for (ConsumerRecord<String, String> r : c.poll(Duration.ofMillis(500))) {
                    // Each output record is a JSON array of alarms; entries of other tests'
                    // devices are filtered out by deviceId.
                    JSON.parseArray(r.value()).forEach(o -> {
                        if (deviceId.equals(((JSONObject) o).getString("deviceId"))) {
                            pushed.add((JSONObject) o);
                        }
                    });
                }
                return !pushed.isEmpty();
            });
            // Exactly one pushed alarm: the unnamed item was not published.
            assertEquals(1, pushed.size());
            // The item's name is pushed as alarmDesc.
            assertEquals("overspeed", pushed.get(0).getString("alarmDesc"));
            assertEquals("t1,t2", pushed.get(0).getString("tenantIds"));
            // the value is an object with tags: the alarm state says whether it is in alarm
            assertTrue(pushed.get(0).getBooleanValue("inAlarm"));
        }
    }

    /** Job 4: pushed alarms go the same way; one without a time is skipped; the tenants are asked once per device (cache). */
    @Test
    void pushedAlarmsAreSavedAndTenantsCached() {
        String deviceId = TYPE + newCode();
        long time = System.currentTimeMillis();
        // Two alarms in one body: a complete one and one without time.
        List<Map<String, Object>> body = List.of(Map.of("deviceId", deviceId, "time", time, "code", "c9",
                "alarmDesc", "door open", "supplierCode", "SUP", "fromHardware", false),
                Map.of("deviceId", deviceId, "code", "c9", "alarmDesc", "no time"));
        // Posts the same body twice to test both saving and tenant caching.
        for (int i = 0; i < 2; i++) {
            // Posts the list as JSON; the answer carries success and data fields rather than a
            // Result.
            ResponseEntity<String> answer = rest.postForEntity("/device/data/alarm/receive", body, String.class);
            assertTrue(JSON.parseObject(answer.getBody()).getBooleanValue("success"));
            assertEquals("success", JSON.parseObject(answer.getBody()).getString("data"));
        }
        // Read right after the posts without waiting, so the saves are expected to be done when
        // the endpoint answers.
        List<DeviceAlarm> saved = mongo.find(Query.query(Criteria.where("deviceId").is(deviceId)), DeviceAlarm.class,
                CollectionService.getName(new Date(time)));
        // Two records: the timed alarm from each post; the untimed one is skipped both times and
        // nothing is deduplicated.
        assertEquals(2, saved.size());
        assertEquals("SUP", saved.get(0).getSupplierCode());
        // fromHardware false from the body is kept.
        assertEquals(false, saved.get(0).getFromHardware());
        assertEquals("t1,t2", saved.get(0).getTenantIds());
        // A single lookup across both posts for the same device, so later ones were answered from
        // a cache.
        assertEquals(1, TENANT_CALLS.get(deviceId).get());
    }

    /** Job 3: pages over the day collections in both orders (each day in time order), the last day counted even when its end is earlier in the day. */
    @Test
    void findPagesAcrossDays() {
        String deviceId = TYPE + newCode();
        // Local calendar set to a fixed day at noon; every time below is an offset from begin.
        Calendar day = Calendar.getInstance();
        day.set(2031, Calendar.MARCH, 1, 12, 0, 0);
        long begin = day.getTimeInMillis();
        // Day 1 holds t0 and t1 (noon plus 1 s and 2 s), day 2 holds t2 (noon) and day 3 holds t3
        // at 05:00 and t4 at 04:00, inserted out of order.
        long[] times = {begin + 1000, begin + 2000, begin + 86_400_000L, begin + 2 * 86_400_000L - 7 * 3_600_000L,
                begin + 2 * 86_400_000L - 8 * 3_600_000L};
        // Each alarm goes into the collection of its own day.
        for (long t : times) {
            DeviceAlarm alarm = new DeviceAlarm();
            alarm.setDeviceId(deviceId);
            alarm.setTime(t);
            mongo.save(alarm, CollectionService.getName(new Date(t)));
        }
        // The end is day 3 at 06:00, earlier in the day than begin's noon, yet both day-3 alarms
        // fall inside; pageIndex is 0-based and appended per call.
        String find = "/device/data/alarm/find?deviceId=" + deviceId + "&beginTime=" + begin + "&endTime="
                + (begin + 2 * 86_400_000L - 6 * 3_600_000L) + "&pageSize=2&pageIndex=";

        // Ascending order is t0, t1, t2, t4, t3; page 1 of size 2 holds items 2 and 3, t2 and t4.
        JSONObject asc = get(find + "1&order=true").getJSONObject("ret");
        // rowCount counts all five records over the three days, not just the page.
        assertEquals(5, asc.getLongValue("rowCount"));
        assertEquals(List.of(times[2], times[4]), times(asc));
        // Page 2 holds the last one, t3.
        assertEquals(List.of(times[3]), times(get(find + "2&order=true").getJSONObject("ret")));
        // Descending order is t3, t4, t2, t1, t0; page 0 holds t3 and t4.
        assertEquals(List.of(times[3], times[4]), times(get(find + "0&order=false").getJSONObject("ret")));
        // Page 1 holds t2 and t1.
        assertEquals(List.of(times[2], times[1]), times(get(find + "1&order=false").getJSONObject("ret")));
        // without order: newest first
        assertEquals(List.of(times[3], times[4]), times(get(find + "0").getJSONObject("ret")));

        // a bad request: Preconditions throws, nothing catches it
        ResponseEntity<String> bad = rest.getForEntity("/device/data/alarm/find?endTime=1&pageIndex=0&pageSize=1&order=true", String.class);
        // The request lacks deviceId and beginTime, and the failure reaches the client as status
        // 500.
        assertEquals(500, bad.getStatusCode().value());
    }

    /**
     * Collects the time of each item on a result page, in page order.
     */
    static List<Long> times(JSONObject page) {
        List<Long> times = new ArrayList<>();
        page.getJSONArray("items").forEach(o -> times.add(((JSONObject) o).getLong("time")));
        return times;
    }
}
