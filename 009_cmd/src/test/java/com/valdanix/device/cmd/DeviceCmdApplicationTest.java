/*
 * End-to-end tests that call the command endpoints over HTTP with TestRestTemplate. Each test then
 * checks two things: the SendRecord entries left in the store, read through SendRecordDao, and the
 * DeviceMsg list collected by the spied DMS service bean. Every test starts with an empty store,
 * no messages and a working running-number service, and the resend job is invoked directly.
 */
package com.valdanix.device.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doReturn;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;

import com.sun.net.httpserver.HttpServer;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.device.cmd.dao.SendRecordDao;
import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.device.cmd.schedule.ReSendSchedule;
import com.valdanix.dms.api.service.DmsApiServiceStandIn;
import com.valdanix.dto.Result;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * The running program with an in-process Mongo, the DMS stand-in (BB808...01 and KLTXK...01 connected) and a
 * local bb808 data service on a free port that hands out running numbers above 16 bits.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DeviceCmdApplicationTest {

    /**
     * A device id is a five-character type followed by a twelve-character tail. Only BB and KL are
     * put in the connected list, so the _OFF ids count as offline.
     */
    static final String BB = "BB808000000000001", BB_OFF = "BB808000000000002", KL = "KLTXK000000000001",
            KL_OFF = "KLTXK000000000002";
    static final long MIN = 60 * 1000L;
    /**
     * Starts at 0x20000 and is never reset between tests, so every number handed out is above
     * 0xffff and the 16-bit cut shows in the records.
     */
    static final AtomicInteger RUNNING_NO = new AtomicInteger(0x20000);
    /**
     * Volatile because the HTTP server's handler threads read it while the test methods set it.
     */
    static volatile boolean bb808Down;
    static MongoServer mongo;
    static HttpServer bb808;

    @Autowired
    TestRestTemplate rest;
    @Autowired
    SendRecordDao dao;
    /**
     * A spy on the real bean, so the messages it records are real, and single calls can still be
     * stubbed with doReturn.
     */
    @MockitoSpyBean
    DmsApiServiceStandIn dms;
    @Autowired
    ReSendSchedule schedule;

    /**
     * Runs before the context is created. Both servers bind port 0, and the ports they actually
     * get are handed to Spring as the Mongo URI and the bb808-data Feign client URL.
     */
    @DynamicPropertySource
    static void hosts(DynamicPropertyRegistry registry) throws IOException {
        mongo = new MongoServer(new MemoryBackend());
        mongo.bind("127.0.0.1", 0);
        bb808 = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bb808.createContext("/device/data/bb808/generateRunningNo", exchange -> {
            // While the service is down, the reply is still rc 0 but carries a null ret, meaning
            // success with no number.
            String ret = bb808Down ? "null" : String.valueOf(RUNNING_NO.incrementAndGet());
            byte[] body = ("{\"rc\":0,\"ret\":" + ret + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        bb808.start();
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort() + "/cmd");
        registry.add("spring.cloud.openfeign.client.config.bb808-data.url",
                () -> "http://127.0.0.1:" + bb808.getAddress().getPort());
        registry.add("dms.stand-in.connected", () -> BB + "," + KL);
    }

    @AfterAll
    static void stop() {
        bb808.stop(0);
        mongo.shutdownNow();
    }

    /**
     * The store, the message list and the flag are shared by all tests, so each test resets them
     * first.
     */
    @BeforeEach
    void clean() {
        dao.deleteAll();
        dms.getMessages().clear();
        bb808Down = false;
    }

    Map<?, ?> post(String path, Map<String, Object> body) {
        return rest.postForObject("/device/cmd/" + path, body, Map.class);
    }

    Map<?, ?> get(String pathAndQuery) {
        return rest.getForObject("/device/data/cmd/msg/" + pathAndQuery, Map.class);
    }

    /**
     * Saves a record directly, with the id also used as msgId, running number 0, reqTime set age
     * milliseconds in the past, and paramMap {k: id} so a resent message can be traced back to its
     * record.
     */
    SendRecord record(String id, String type, String deviceId, String msgCode, int status, long age) {
        return dao.save(new SendRecord(id, id, deviceId, type, msgCode, 0, status, System.currentTimeMillis() - age,
                Map.of("k", id)));
    }

    /**
     * Two sends of 8103 to one device leave one record, keyed by the device tail plus msgCode, and
     * the second send overwrites the first. If the service hands out 0x20001 and then 0x20002, the
     * record keeps 0x20002 in paramMap and 2 as runningNo, while the first message went out with
     * the full 0x20001.
     */
    @Test
    void sendBb808RecordsUnderDeviceAndCodeWithRunningNoCutTo16Bits() {
        assertEquals(0, post("send", Map.of("deviceId", BB, "msgCode", "8103", "msgId", "m1", "paramMap", Map.of("a", 1))).get("rc"));
        assertEquals(0, post("send", Map.of("deviceId", BB, "msgCode", "8103", "msgId", "m2")).get("rc"));

        List<SendRecord> records = dao.findAll();
        assertEquals(1, records.size());
        SendRecord r = records.get(0);
        assertEquals("0000000000018103", r.getId());
        assertEquals("m2", r.getMsgId());
        assertEquals(SendRecord.NORES, r.getStatus());
        int full = (Integer) r.getParamMap().get("cmdRunningNo");
        assertTrue(full > 0xffff);
        assertEquals(full & 0xffff, r.getRunningNo());

        assertEquals(2, dms.getMessages().size());
        DeviceMsg first = dms.getMessages().get(0);
        assertEquals("8103", first.getMsgCode());
        assertEquals("BB808", first.getTargetDeviceType());
        assertEquals("000000000001", first.getTargetDeviceId());
        assertEquals(1, first.get("a"));
        assertEquals("000000000001", first.get("phoneNo"));
        assertEquals(full - 1, first.get("cmdRunningNo"));
    }

    /**
     * A KLTXK record is kept only for the device that is not connected. It is keyed by the device
     * tail plus msgId and gets no running number, yet both messages still go out.
     */
    @Test
    void sendKltxkRecordsOnlyWhenOffline() {
        post("send", Map.of("deviceId", KL, "msgCode", "C1", "msgId", "on"));
        post("send", Map.of("deviceId", KL_OFF, "msgCode", "C1", "msgId", "off"));

        List<SendRecord> records = dao.findAll();
        assertEquals(1, records.size());
        assertEquals("000000000002off", records.get(0).getId());
        assertEquals("off", records.get(0).getMsgId());
        assertEquals(0, records.get(0).getRunningNo());
        assertEquals(2, dms.getMessages().size());
    }

    /**
     * The msgId b becomes b0 and b1 by list position. The BB808 record is keyed by msgCode and the
     * KLTXK record by the indexed msgId, and the messages go out in list order.
     */
    @Test
    void batchSendSendsEveryDeviceWithIndexedMsgId() {
        assertEquals(0, post("batchSend", Map.of("deviceIds", List.of(BB, KL_OFF), "msgCode", "C2", "msgId", "b")).get("rc"));

        assertEquals("b0", dao.findById("000000000001C2").get().getMsgId());
        assertEquals("b1", dao.findById("000000000002b1").get().getMsgId());
        assertEquals(List.of("BB808", "KLTXK"), dms.getMessages().stream().map(DeviceMsg::getTargetDeviceType).toList());
    }

    /**
     * With no msgId, the KLTXK key ends in the text null. Its paramMap equals {level: 3}, which
     * shows that the running number added for the BB808 device earlier in the list did not reach
     * this device's map.
     */
    @Test
    void batchSendGivesEachDeviceItsOwnParamMapAndNoMsgIdStaysNull() {
        post("batchSend", Map.of("deviceIds", List.of(BB, KL_OFF), "msgCode", "C6", "paramMap", Map.of("level", 3)));

        SendRecord kl = dao.findById("000000000002null").get();
        assertEquals(Map.of("level", 3), kl.getParamMap());
        assertNull(kl.getMsgId());
    }

    /**
     * The lookup uses the device tail, the type and the cut running number. The first hit marks
     * the record RES with a resTime, so a repeat lookup finds nothing and answers rc 0 with no
     * ret.
     */
    @Test
    void getMsgIdByRunningNoAnswersTheCommandOnce() {
        post("send", Map.of("deviceId", BB, "msgCode", "8300", "msgId", "text-1"));
        int runningNo = dao.findAll().get(0).getRunningNo();
        String query = "getMsgIdByRunningNo?deviceId=000000000001&deviceType=BB808&runningNo=" + runningNo;

        assertEquals("text-1", get(query).get("ret"));
        SendRecord r = dao.findAll().get(0);
        assertEquals(SendRecord.RES, r.getStatus());
        assertTrue(r.getResTime() > 0);
        Map<?, ?> again = get(query);
        assertEquals(0, again.get("rc"));
        assertNull(again.get("ret"));
    }

    /**
     * The unanswered C3 records are 25 h, 2 h and 1 h old, and the 25 h one falls outside the
     * window. Calls return the 2 h record, then the 1 h record, then nothing, because each record
     * handed out drops out of later calls.
     */
    @Test
    void getMsgIdByTimePicksOldestUnansweredWithin24Hours() {
        record("outside", "KLTXK", "9", "C3", SendRecord.NORES, 25 * 60 * MIN);
        record("answered", "KLTXK", "9", "C3", SendRecord.RES, 3 * 60 * MIN);
        record("older", "KLTXK", "9", "C3", SendRecord.NORES, 2 * 60 * MIN);
        record("newer", "KLTXK", "9", "C3", SendRecord.NORES, 60 * MIN);
        record("otherCode", "KLTXK", "9", "C4", SendRecord.NORES, 5 * 60 * MIN);
        String query = "getMsgIdByTime?deviceType=KLTXK&deviceId=9&msgCode=C3";

        assertEquals("older", get(query).get("ret"));
        assertEquals("newer", get(query).get("ret"));
        assertNull(get(query).get("ret"));
        assertEquals(SendRecord.NORES, dao.findById("outside").get().getStatus());
    }

    /**
     * Among the 20-minute-old unanswered records, only those on connected devices are resent, each
     * with its stored paramMap. R1 stays NORES and the KLTXK record is deleted. The 8-day-old
     * record turns to 99, the 5-minute-old one is not resent yet, and the offline and unknown
     * devices are left alone.
     */
    @Test
    void reSendResendsConnectedDevicesAndExpiresWeekOldRecords() {
        // a device the DMS has never seen: its status comes back without a payload
        doReturn(Result.newSuccess(null)).when(dms).getDeviceStatus("BB808000000000009");
        record("unknown", "BB808", "000000000009", "R0", SendRecord.NORES, 20 * MIN);
        record("bb", "BB808", "000000000001", "R1", SendRecord.NORES, 20 * MIN);
        record("kl", "KLTXK", "000000000001", "R2", SendRecord.NORES, 20 * MIN);
        record("expired", "BB808", "000000000001", "R3", SendRecord.NORES, 8 * 24 * 60 * MIN);
        record("offline", "BB808", "000000000002", "R4", SendRecord.NORES, 20 * MIN);
        record("recent", "BB808", "000000000001", "R5", SendRecord.NORES, 5 * MIN);

        schedule.reSendJob();

        assertEquals(List.of("R1", "R2"), dms.getMessages().stream().map(DeviceMsg::getMsgCode).sorted().toList());
        assertEquals("bb", dms.getMessages().stream().filter(m -> "R1".equals(m.getMsgCode())).findFirst().get().get("k"));
        assertEquals(SendRecord.NORES, dao.findById("bb").get().getStatus());
        assertFalse(dao.existsById("kl"));
        assertEquals(99, dao.findById("expired").get().getStatus());
        assertEquals(SendRecord.NORES, dao.findById("offline").get().getStatus());
        assertEquals(SendRecord.NORES, dao.findById("unknown").get().getStatus());
    }

    @Test
    void faultsAreAnsweredAsTheCodeAnswersThem() {
        // A three-character id cannot hold the five-character type prefix, so the reply has rc 1
        // and the exception name. A batch with no deviceIds also gets rc 1, and neither request
        // sends anything.
        Map<?, ?> shortId = post("send", Map.of("deviceId", "BB8", "msgCode", "C5"));
        assertEquals(1, shortId.get("rc"));
        assertTrue(((String) shortId.get("err")).startsWith("java.lang.StringIndexOutOfBoundsException"));
        assertEquals(1, post("batchSend", Map.of("msgCode", "C5")).get("rc"));
        assertTrue(dms.getMessages().isEmpty());

        // no running number from the bb808 data service: no record, the command still goes out
        bb808Down = true;
        assertEquals(0, post("send", Map.of("deviceId", BB, "msgCode", "C5", "msgId", "x")).get("rc"));
        assertEquals(0, dao.count());
        assertEquals(1, dms.getMessages().size());
        assertNull(dms.getMessages().get(0).get("cmdRunningNo"));
    }
}
