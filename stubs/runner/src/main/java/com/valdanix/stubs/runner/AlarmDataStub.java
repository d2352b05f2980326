/*
 * STAND-IN: the alarm data service that hk-mq posts HK859 alarms, evidences and collections to (on 18084).
 * POST /device/data/server/vehicle/alarm/addBatch?type=... keeps each item of the posted JSON array under
 * its type; an item posted again (same type, deviceId, alarmType, status and time) replaces the kept one.
 * GET / shows all kept items. AlarmSearchStub searches them.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

public class AlarmDataStub {

    static final List<JSONObject> ITEMS = new CopyOnWriteArrayList<>();

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18084);
        server.createContext("/device/data/server/vehicle/alarm/addBatch", JsonHttp.safe(exchange -> {
            String type = JsonHttp.query(exchange).get("type");
            for (Object o : JSON.parseArray(new String(JsonHttp.body(exchange), "UTF-8"))) {
                JSONObject item = (JSONObject) o;
                item.put("type", type);
                synchronized (ITEMS) {
                    ITEMS.removeIf(kept -> sameAlarm(kept, item));
                    ITEMS.add(item);
                }
            }
            JsonHttp.json(exchange, JsonHttp.result(0, null, null));
        }));
        server.createContext("/", JsonHttp.safe(exchange -> JsonHttp.json(exchange, ITEMS)));
    }

    private static boolean sameAlarm(Map<String, Object> a, Map<String, Object> b) {
        for (String key : new String[] {"type", "deviceId", "alarmType", "status", "time"}) {
            if (!Objects.equals(String.valueOf(a.get(key)), String.valueOf(b.get(key)))) {
                return false;
            }
        }
        return true;
    }
}
