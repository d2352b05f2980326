/*
 * Runs one section per util library in sequence, with no Spring context, feeding each made-up
 * input and printing the result. The sections share little state. The Vehicle built first is
 * reused as the REST payload, and the query condition's sort list is reused for the TSDB sort. The
 * disruptor and HTTP sections each start background machinery and stop it before main moves on.
 */
package com.valdanix.examples.util;

import com.alibaba.fastjson.JSONObject;
import com.baidubce.services.tsdb.model.Filters;
import com.lmax.disruptor.SleepingWaitStrategy;
import com.sun.net.httpserver.HttpServer;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.device.util.cipher.RsaDto;
import com.valdanix.device.util.cipher.RsaUtil;
import com.valdanix.device.util.disruptor.SeedUtil;
import com.valdanix.device.util.disruptor.event.ValueEvent;
import com.valdanix.device.util.disruptor.handler.AbstractEventHandler;
import com.valdanix.device.util.disruptor.handler.JsonParseHandler;
import com.valdanix.device.util.disruptor.param.DisruptorParam;
import com.valdanix.device.util.disruptor.process.DisruptorMessagingProcess;
import com.valdanix.device.util.mongo.Operator;
import com.valdanix.device.util.mongo.QueryUtil;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.device.util.rest.ParamUtils;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.device.util.tsdb.TsdbQueryUtil;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.data.mongodb.core.query.Query;

/**
 * Calls the util libraries on input it makes and prints what comes back. The JMS listener (039) needs a
 * Spring context and a broker; its test shows it.
 */
public class UtilExample {

    /**
     * A plain bean whose two properties, deviceId and speed, are what the bean calls below work
     * on.
     */
    public static class Vehicle {
        private String deviceId;
        private int speed;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }

    /** A TSDB entity: the time, the device id as tag "deviceId", the speed as field "spd". */
    static class GpsPoint {
        @TimeField
        private long time;
        @TagField(name = "deviceId")
        private String devId;
        @ValueField(name = "spd")
        private double speed;
    }

    public static void main(String[] args) throws Exception {
        // 040: bean copy, bean to map, map to bean, checks
        Vehicle car = new Vehicle();
        car.setDeviceId("car-1");
        car.setSpeed(60);
        // copy is a separate Vehicle; populate later changes copy only, so car keeps speed 60 for
        // the REST section.
        Vehicle copy = BeanUtil.copy(car, Vehicle.class);
        System.out.println("040 copy: " + copy.getDeviceId() + " " + copy.getSpeed());
        System.out.println("040 transBean2Map: " + BeanUtil.transBean2Map(car));
        Map<String, Object> props = new HashMap<>();
        // The speed is given as the string 75 while the property is an int, so the printed speed
        // shows whether populate converted it.
        props.put("speed", "75");
        BeanUtil.populate(copy, props);
        System.out.println("040 populate speed=75: " + copy.getSpeed());
        try {
            // Only an IllegalArgumentException message is printed. If the check passes nothing is
            // printed, and any other exception ends main.
            Utils.checkPageParam(0, 5000);
        } catch (IllegalArgumentException e) {
            System.out.println("040 checkPageParam(0, 5000): " + e.getMessage());
        }

        // 041: RSA, a text longer than one block
        RsaDto key = RsaUtil.generate(1024);
        // 22 characters repeated 10 times gives 220 ASCII bytes, more than the 117-byte block
        // passed below, so the input spans two blocks (117 + 103).
        String text = "device data platform, ".repeat(10);
        // The 117-byte plaintext block is chosen by the caller. If each block encrypts to the
        // 128-byte key length, secret is 2 × 128 = 256 bytes.
        byte[] secret = RsaUtil.encryptByPublicKey(text.getBytes(StandardCharsets.UTF_8), key.getN(), key.getE(), 117);
        // Decryption reads secret in 128-byte blocks, the byte length of the 1024-bit key.
        byte[] back = RsaUtil.decryptByPrivateKey(secret, key.getN(), key.getD(), 128);
        System.out.println("041 RSA: " + text.length() + " chars -> " + secret.length + " bytes -> same text: "
                + text.equals(new String(back, StandardCharsets.UTF_8)));

        // 042: JSON parse handler chained before a handler that prints the message
        CountDownLatch done = new CountDownLatch(1);
        AbstractEventHandler printer = new AbstractEventHandler() {
            @Override
            protected void process(ValueEvent event) {
                // The event value is cast to a map and its MSG entry is read. The printed class
                // name shows what the JSON handler, earlier in the chain, left there.
                Object msg = ((Map<?, ?>) event.getValue()).get(DisruptorParam.MSG);
                System.out.println("042 disruptor: " + msg.getClass().getSimpleName() + " " + JSONObject.toJSONString(msg));
                // Counting down lets main wait for this asynchronous handler before it stops the
                // process.
                done.countDown();
            }
        };
        DisruptorMessagingProcess process = new DisruptorMessagingProcess(new SleepingWaitStrategy(), true,
                new JsonParseHandler(), printer);
        Map<String, Object> event = new HashMap<>();
        event.put(DisruptorParam.TOPIC, "dms.gps");
        // The raw text goes in under MSG_STR, while the printer reads MSG, so it depends on the
        // handler ahead of it in the chain.
        event.put(DisruptorParam.MSG_STR, "{\"msg\":{\"tag\":\"GPS\",\"sourceDeviceType\":\"CAR\",\"sourceDeviceId\":\"car-1\","
                + "\"params\":{\"speed\":60}}}");
        process.publish(event);
        // Waits at most 5 seconds and ignores the result, so a missed event just means no 042 line
        // is printed before stop.
        done.await(5, TimeUnit.SECONDS);
        process.stop();
        System.out.println("042 seed of car-1 over 3 instances: " + SeedUtil.calcSeedNum("car-1", 3));

        // 043/044: a Mongo query from conditions, sort and page
        QueryCondition qc = new QueryCondition();
        qc.getFilterPropertyMap().add(new Condition("deviceId", Operator.LEFT_LIKE, "car"));
        qc.getFilterPropertyMap().add(new Condition("speed", Operator.GREATER_THAN, 50));
        qc.getSortValueMap().add(new SortInfo("time", "desc"));
        // Page 1 with 20 per page. The printed skip shows how withPage numbers pages: 0 if pages
        // start at 1, 20 if they start at 0.
        Query query = QueryUtil.withPage(QueryUtil.getQuery(qc), 1, 20);
        System.out.println("043 query: " + query + ", skip " + query.getSkip() + ", limit " + query.getLimit());

        // 046: TSDB filters and sort from the same kind of conditions
        Filters filters = TsdbQueryUtil.getFiltersByCondition(List.of(new Condition("time", "GTE", 1700000000000L),
                new Condition("devId", "EQ", "car-1"), new Condition("speed", "GT", 50)), GpsPoint.class);
        // The conditions use GpsPoint's Java field names (devId, speed), not its tag and field
        // names. get(0) throws if no tag filter or no field came out. The sort reuses qc's
        // time-desc entry against GpsPoint.
        System.out.println("046 filters: start=" + filters.getStart() + " tag " + filters.getTagFilters().get(0).getTag()
                + " in " + filters.getTagFilters().get(0).getIn() + ", field " + filters.getFields().get(0).getField()
                + " " + filters.getFields().get(0).getValue() + ", sort "
                + TsdbQueryUtil.getSort(qc.getSortValueMap(), GpsPoint.class));

        // 045: REST calls against a small HTTP server on a free port that answers what it got
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The echo handler answers rc 0 with a one-element ret array holding the request method
        // and the body.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The body is spliced in unescaped, so it must itself be JSON; an empty body becomes
            // null.
            byte[] answer = ("{\"rc\":0,\"ret\":[{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":"
                    + (body.isEmpty() ? "null" : body) + "}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // answer.length is a byte count, so the declared length matches the UTF-8 bytes
            // written.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // Port 0 made the server bind any free port; the real port is read back from the bound
        // address.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            JSONObject got = RestTemplateUtils.post(base + "/add", List.of(car));
            // The posted list of one Vehicle is echoed back as a JSON array under body, hence
            // getJSONArray on the first ret element.
            System.out.println("045 post: " + ((JSONObject) got.getJSONArray("ret").get(0)).getJSONArray("body"));
            System.out.println("045 get: " + RestTemplateUtils.get(base + "/find"));
            System.out.println("045 postToAcs: " + RestTemplateUtils.postToAcs(base + "/upgrade", car));
        } finally {
            // Runs even if a REST call throws; stop(0) closes without waiting for exchanges to
            // finish.
            server.stop(0);
        }
        try {
            // A start of 2000 after an end of 1000; only an IllegalArgumentException message is
            // printed.
            ParamUtils.checkTime(2000L, 1000L);
        } catch (IllegalArgumentException e) {
            System.out.println("045 checkTime(2000, 1000): " + e.getMessage());
        }
    }
}
