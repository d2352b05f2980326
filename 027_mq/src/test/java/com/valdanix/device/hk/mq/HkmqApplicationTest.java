/*
 * Runs the whole application against an in-memory Mongo, an in-JVM ActiveMQ broker and one local
 * HTTP server, all started in the static block so hosts can hand their ports to Spring. The HTTP
 * handlers queue every post in POSTS and every search query in SEARCHES. Tests feed events in
 * through topics, services or the REST endpoint, then read what the application sent out, in
 * order. failing and searchItems set the server's replies for each test, and ready runs before
 * each test.
 */
package com.valdanix.device.hk.mq;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.jms.Connection;
import jakarta.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;
import org.springframework.jms.config.JmsListenerEndpointRegistry;
import org.springframework.jms.config.SimpleJmsListenerEndpoint;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.jms.listener.MessageListenerContainer;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.device.hk.mq.dao.FailRecordDao;
import com.valdanix.device.hk.mq.job.ResendJob;
import com.valdanix.device.hk.mq.producer.TestProducer;
import com.valdanix.device.hk.mq.service.AlarmService;
import com.valdanix.device.hk.mq.service.GpsService;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * hk-mq with an embedded ActiveMQ broker, an in-process Mongo and, on one local HTTP server, the GPS/oil and
 * alarm data services, the alarm search service and the picture server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class HkmqApplicationTest {

    /**
     * Body of every /pic reply. answer sends it as image/jpeg by comparing the reference, and the
     * alarm test expects the stored file to hold exactly these bytes.
     */
    static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    /**
     * Path and query prefix of alarm posts; tests append the type, such as ALARM, EVIDENCE or
     * COLLECTION.
     */
    static final String ALARMS = "/device/data/server/vehicle/alarm/addBatch?type=";
    static final String GPS_OIL = "/device/data/vehicle/gpsOil/addBatch";

    static final MongoServer MONGO = new MongoServer(new MemoryBackend());
    static final HttpServer HTTP;
    static final int MONGO_PORT = MONGO.bind().getPort();
    /** posts received: path?query, then the first item of the posted array */
    static final BlockingQueue<Object[]> POSTS = new LinkedBlockingQueue<>();
    /**
     * Query strings received on /find, in arrival order; the retran test clears this list and then
     * compares it.
     */
    static final List<String> SEARCHES = new CopyOnWriteArrayList<>();
    /** deviceId of every item posted since the start */
    static final List<Object> POSTED_DEVICES = new CopyOnWriteArrayList<>();
    static final BrokerService BROKER = new BrokerService();
    /**
     * Pages served by /find; volatile because the server's thread reads what a test thread set.
     */
    static volatile List<JSONObject> searchItems = List.of();
    /**
     * While true, /device/data answers 500 and records nothing, so the application sees its post
     * fail.
     */
    static volatile boolean failing;

    static {
        try {
            HTTP = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // HttpServer matches contexts by path prefix, so both the alarm posts and the GPS/oil
            // posts reach this handler.
            HTTP.createContext("/device/data", e -> {
                if (failing) {
                    answer(e, 500, "{}".getBytes());
                    return;
                }
                // Keeps the full URI with its query, and only the first element of the posted JSON
                // array.
                Object[] post = {e.getRequestURI().toString(),
                        JSON.parseArray(new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject(0)};
                // Unlike POSTS, this list is never cleared, so it also covers posts made while the
                // application started.
                POSTED_DEVICES.add(((JSONObject) post[1]).get("deviceId"));
                POSTS.add(post);
                answer(e, 200, "{\"rc\":0}".getBytes());
            });
            HTTP.createContext("/find", e -> {
                String q = e.getRequestURI().getQuery();
                SEARCHES.add(q);
                // start is a page index, and a full page is 1000 items whatever pageSize asks.
                // With 1001 items, start=0 gives items 0 to 999, start=1 gives item 1000, and any
                // later start gives an empty page, because both bounds are clamped to the size.
                int start = Integer.parseInt(q.replaceAll(".*start=(\\d+).*", "$1"));
                List<JSONObject> page = searchItems.subList(Math.min(start * 1000, searchItems.size()),
                        Math.min(start * 1000 + 1000, searchItems.size()));
                answer(e, 200, JSON.toJSONString(Map.of("rc", 0, "ret", page)).getBytes());
            });
            HTTP.createContext("/pic", e -> answer(e, 200, PICTURE));
            HTTP.start();
            // a broker that already holds the alarm listener's durable subscription, as after an earlier run
            BROKER.setBrokerName("localhost");
            BROKER.setPersistent(false);
            BROKER.setUseJmx(false);
            BROKER.start();
            Connection connection = new ActiveMQConnectionFactory("vm://localhost?create=false").createConnection();
            // The client id and subscription name are the ones the application's alarm listener
            // uses. Closing the subscriber without unsubscribing leaves the durable subscription
            // on the broker, and closing the connection frees the client id for the application.
            connection.setClientID("alarmListener");
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            session.createDurableSubscriber(session.createTopic("mag.db2cz.alarm.topic"),
                    "com.valdanix.device.hk.mq.listener.AlarmReciever.receiveTopic").close();
            connection.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void answer(HttpExchange e, int status, byte[] body) throws java.io.IOException {
        e.getResponseHeaders().set("Content-Type", body == PICTURE ? "image/jpeg" : "application/json");
        e.sendResponseHeaders(status, body.length);
        e.getResponseBody().write(body);
        e.close();
    }

    /**
     * Runs before the context starts and points Mongo, the broker and every HTTP address of the
     * application at the servers started above.
     */
    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) {
        String http = "http://127.0.0.1:" + HTTP.getAddress().getPort();
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + MONGO_PORT + "/hkmq");
        registry.add("spring.activemq.broker-url", () -> "vm://localhost?broker.persistent=false&broker.useJmx=false");
        registry.add("address.gps.http.server", () -> http);
        registry.add("address.alarm.http.server", () -> http);
        registry.add("hk.file.download.address", () -> http);
        // The search address is a format with six placeholders, filled in the order deviceId,
        // beginTime, endTime, start, pageSize, businessType, as the queries expected in the retran
        // test show.
        registry.add("vortex.alarm.search.address",
                () -> http + "/find?deviceId=%s&beginTime=%s&endTime=%s&start=%s&pageSize=%s&businessType=%s");
    }

    @AfterAll
    static void stop() {
        HTTP.stop(0);
        MONGO.shutdownNow();
    }

    @AfterAll
    static void stopBroker() throws Exception {
        BROKER.stop();
    }

    @Autowired
    TestProducer producer;
    @Autowired
    AlarmService alarmService;
    @Autowired
    GpsService gpsService;
    @Autowired
    ResendJob resendJob;
    @Autowired
    FailRecordDao failRecordDao;
    @Autowired
    TestRestTemplate rest;
    @Autowired
    JmsListenerEndpointRegistry listeners;
    @Autowired
    @Qualifier("alarmListener")
    DefaultJmsListenerContainerFactory alarmFactory;
    @Autowired
    @Qualifier("gpsListener")
    DefaultJmsListenerContainerFactory gpsFactory;

    /**
     * Waits up to 10 seconds for each listener container (100 tries of 100 ms) until it registers,
     * so a topic message sent by the test has a subscriber. It then drops posts left over from
     * startup or from earlier tests.
     */
    @BeforeEach
    void ready() throws Exception {
        for (MessageListenerContainer c : listeners.getListenerContainers()) {
            for (int i = 0; i < 100 && !((DefaultMessageListenerContainer) c).isRegisteredWithDestination(); i++) {
                Thread.sleep(100);
            }
        }
        POSTS.clear();
    }

    /**
     * Waits up to 10 seconds for the next post and fails the test if none arrives, so each call
     * consumes exactly one post, in arrival order.
     */
    static Object[] post() throws InterruptedException {
        Object[] post = POSTS.poll(10, TimeUnit.SECONDS);
        assertNotNull(post, "nothing posted");
        return post;
    }

    static long time(String s) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
    }

    /**
     * A GPS event for the given device at a fixed time; the GPS test expects Height 1500 to come
     * out as altitude 1.5.
     */
    static String gps(String deviceId) {
        return "<xml><Params><DeviceID>" + deviceId + "</DeviceID><Time>2019-02-28 15:31:05</Time><Longitude>130.345</Longitude>"
                + "<Latitude>28.650</Latitude><Direction>28</Direction><Speed>12.5</Speed><Satellites>12</Satellites>"
                + "<Height>1500</Height></Params></xml>";
    }

    /**
     * An alarm event for device 7, which posts report as HK8597; remark holds the picture URL, if
     * any.
     */
    static String alarm(String type, String action, String channel, String remark) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Params><DeviceID>7</DeviceID><Time>2019-02-28 15:31:05</Time>"
                + "<Remark>" + remark + "</Remark><Type>" + type + "</Type><Action>" + action + "</Action><VideoChannel>"
                + channel + "</VideoChannel><AlarmInChannel>3</AlarmInChannel></Params>";
    }

    @Test
    void gpsTopicPostsThePoint() throws Exception {
        // Goes through the broker: the event must become one GPS/oil post with guid HK859 plus the
        // device id, Satellites as gps_num and the time in milliseconds.
        producer.sendMessage(new ActiveMQTopic("mag.gps.topic"), gps("g1"));
        Object[] post = post();
        assertEquals(GPS_OIL, post[0]);
        JSONObject point = (JSONObject) post[1];
        assertEquals("HK859g1", point.get("guid"));
        assertEquals(28.65, point.getDoubleValue("gpsLatitude"));
        assertEquals(1.5, point.getDoubleValue("gpsAltitude"));
        assertEquals(12, point.getIntValue("gps_num"));
        assertEquals(time("2019-02-28 15:31:05"), point.getLongValue("gpsTime"));
    }

    @Test
    void alarmTopicStoresThePictureAndPostsItsFileId() throws Exception {
        producer.sendMessage(new ActiveMQTopic("mag.db2cz.alarm.topic"), alarm("40969", "START", "", "http://camera.invalid:8080/pic/a.jpg"));
        Object[] post = post();
        assertEquals(ALARMS + "ALARM", post[0]);
        JSONObject alarm = (JSONObject) post[1];
        assertEquals("HK8597", alarm.get("deviceId"));
        assertEquals(3, alarm.get("alarmType"));
        assertEquals(0, alarm.get("status"));
        assertEquals("http://camera.invalid:8080/pic/a.jpg", alarm.get("picUrl"));
        // The remark's picture URL is kept as picUrl, and fileId names a file under java.io.tmpdir
        // that must hold the PICTURE bytes served by /pic.
        assertArrayEquals(PICTURE, Files.readAllBytes(Paths.get(System.getProperty("java.io.tmpdir"), "fss-stand-in", alarm.getString("fileId"))));
    }

    @Test
    void testProducerSendsItsCollectionEventOnlyWhenCalled() throws Exception {
        // the one alarm consumer takes the messages in order: this one comes after any sent at the start
        producer.sendMessage(new ActiveMQTopic("mag.db2cz.alarm.topic"), alarm("6", "START", "", ""));
        // Each post() waits up to 10 seconds, so this loop drains earlier posts and fails if the
        // alarm's own post never comes.
        while (!"HK8597".equals(((JSONObject) post()[1]).get("deviceId"))) {
        }
        assertFalse(POSTED_DEVICES.contains("HK85920181218"), "test event sent at the start");
        producer.init();
        Object[] post = post();
        assertEquals(ALARMS + "COLLECTION", post[0]);
        assertEquals("HK85920181218", ((JSONObject) post[1]).get("deviceId"));
    }

    @Test
    void listenerFactoriesServeListenersWithoutTheirOwnConcurrency() throws Exception {
        for (DefaultJmsListenerContainerFactory factory : List.of(alarmFactory, gpsFactory)) {
            BlockingQueue<Object> received = new LinkedBlockingQueue<>();
            BlockingQueue<Exception> failures = new LinkedBlockingQueue<>();
            SimpleJmsListenerEndpoint endpoint = new SimpleJmsListenerEndpoint();
            endpoint.setDestination("mag.other.topic");
            endpoint.setMessageListener(received::add);
            DefaultMessageListenerContainer container = factory.createListenerContainer(endpoint);
            // its own client id, as the program's listener holds the factory's one
            container.setClientId("other");
            container.setDurableSubscriptionName("other");
            container.setExceptionListener(failures::add);
            container.afterPropertiesSet();
            container.start();
            try {
                for (int i = 0; i < 100 && !container.isRegisteredWithDestination(); i++) {
                    Thread.sleep(100);
                }
                producer.sendMessage(new ActiveMQTopic("mag.other.topic"), "one");
                assertNotNull(received.poll(10, TimeUnit.SECONDS), "nothing received");
                assertNull(failures.poll(2, TimeUnit.SECONDS));
            } finally {
                // Shut down even when an assertion fails, so the client id other is free again for
                // the next factory.
                container.shutdown();
            }
        }
    }

    @Test
    void eventTypesBecomeTheirMaps() throws Exception {
        // Six events go straight to the service. Four posts are expected, in this order: a GPS/oil
        // post with remainVal 50, an alarm with status 1 and no fileId, an evidence post, and a
        // collection post carrying the event time.
        alarmService.process(alarm("40975", "START", "32768", ""));
        alarmService.process(alarm("6", "STOP", "", ""));
        alarmService.process(alarm("99", "START", "", ""));
        alarmService.process(alarm("40969", "STOP", "", "test/debug"));
        alarmService.process(alarm("45057", "START", "", ""));
        alarmService.process(alarm("6", "START", "", ""));

        Object[] oil = post();
        assertEquals(GPS_OIL, oil[0]);
        assertEquals(50.0, ((JSONObject) oil[1]).getDoubleValue("remainVal"));
        assertEquals("HK8597", ((JSONObject) oil[1]).get("guid"));
        Object[] stop = post();
        assertEquals(ALARMS + "ALARM", stop[0]);
        assertEquals(1, ((JSONObject) stop[1]).get("status"));
        assertNull(((JSONObject) stop[1]).get("fileId"));
        assertEquals(ALARMS + "EVIDENCE", post()[0]);
        Object[] collection = post();
        assertEquals(ALARMS + "COLLECTION", collection[0]);
        assertEquals(time("2019-02-28 15:31:05"), ((JSONObject) collection[1]).getLongValue("time"));
        // Nothing beyond those four may have been posted by the time the last one is read.
        assertTrue(POSTS.isEmpty());
    }

    @Test
    void failedPostIsKeptAndResent() throws Exception {
        // failing is reset in finally, so a throw from process cannot leave later tests getting
        // 500 replies.
        failing = true;
        try {
            gpsService.process(gps("f1"));
        } finally {
            failing = false;
        }
        assertEquals(1, failRecordDao.count());
        assertEquals("GPS", failRecordDao.findAll().get(0).getMsgType());
        // resend must post the stored point again and delete the record once that post succeeds.
        resendJob.resend();
        assertEquals("HK859f1", ((JSONObject) post()[1]).get("guid"));
        assertEquals(0, failRecordDao.count());
    }

    @Test
    @Timeout(60)
    void retranRefetchesPicturesWithoutFileIdOverAllPages() throws Exception {
        // 1001 items: index 0 has a picture and no fileId, index 1 has a picture and fileId f2,
        // 998 items have neither, and index 1000 has a picture and no fileId. That puts the last
        // item alone on the second page.
        List<JSONObject> items = new java.util.ArrayList<>();
        items.add(item("http://camera.invalid/pic/1.jpg", null));
        items.add(item("http://camera.invalid/pic/2.jpg", "f2"));
        for (int i = 0; i < 998; i++) {
            items.add(item(null, null));
        }
        items.add(item("http://camera.invalid/pic/3.jpg", null));
        searchItems = items;
        SEARCHES.clear();

        String url = "/device/data/hk859/alarm/retran?deviceId=HK8597&beginTime=1&endTime=2&businessType=ALARM";
        assertEquals(0, rest.getForObject(url, JSONObject.class).getIntValue("rc"));
        // Exactly two searches, start=0 and start=1, each asking for 1000 items.
        assertEquals(List.of("deviceId=HK8597&beginTime=1&endTime=2&start=0&pageSize=1000&businessType=ALARM",
                "deviceId=HK8597&beginTime=1&endTime=2&start=1&pageSize=1000&businessType=ALARM"), SEARCHES);
        // Only items without a fileId are posted again: the first and the last. The last one's
        // picture is fetched and stored, which gives it a fileId.
        assertEquals("http://camera.invalid/pic/1.jpg", ((JSONObject) post()[1]).get("picUrl"));
        JSONObject third = (JSONObject) post()[1];
        assertEquals("http://camera.invalid/pic/3.jpg", third.get("picUrl"));
        assertNotNull(third.get("fileId"));
        assertTrue(POSTS.isEmpty());

        // With flag=true, all three picture items are posted, including the one that already had
        // fileId f2.
        assertEquals(0, rest.getForObject(url + "&flag=true", JSONObject.class).getIntValue("rc"));
        assertEquals(3, POSTS.size());
        assertEquals(400, rest.getForEntity("/device/data/hk859/alarm/retran?endTime=2&businessType=ALARM", String.class)
                .getStatusCode().value());
    }

    static JSONObject item(String picUrl, String fileId) {
        JSONObject item = new JSONObject();
        item.put("deviceId", "HK8597");
        item.put("alarmType", 3);
        item.put("status", 0);
        item.put("time", 1);
        item.put("picUrl", picUrl);
        item.put("fileId", fileId);
        return item;
    }
}
