/*
 * STAND-IN: the alarm search service that hk-mq's retran asks (on 18085). GET
 * /device/data/server/vehicle/alarm/find?deviceId=&beginTime=&endTime=&start=&pageSize=&businessType=
 * answers {"rc":0,"ret":[...]} with the items that AlarmDataStub keeps of that type, of that device (all
 * devices when deviceId is empty) and with beginTime <= time <= endTime; start is the page number from 0.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

public class AlarmSearchStub {

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18085);
        server.createContext("/device/data/server/vehicle/alarm/find", JsonHttp.safe(exchange -> {
            Map<String, String> q = JsonHttp.query(exchange);
            String deviceId = q.getOrDefault("deviceId", "");
            long begin = Long.parseLong(q.get("beginTime"));
            long end = Long.parseLong(q.get("endTime"));
            int pageSize = Integer.parseInt(q.get("pageSize"));
            List<JSONObject> found = AlarmDataStub.ITEMS.stream()
                    .filter(a -> q.get("businessType").equals(a.getString("type")))
                    .filter(a -> deviceId.isEmpty() || deviceId.equals(a.getString("deviceId")))
                    .filter(a -> a.getLongValue("time") >= begin && a.getLongValue("time") <= end)
                    .skip((long) Integer.parseInt(q.get("start")) * pageSize).limit(pageSize)
                    .collect(Collectors.toList());
            JsonHttp.json(exchange, JsonHttp.result(0, null, found));
        }));
    }
}
