/*
 * STAND-IN: the GPS/oil data service that hk-mq posts HK859 GPS points and oil levels to (on 18083).
 * POST /device/data/vehicle/gpsOil/addBatch keeps the posted JSON array's items; GET / shows all kept items.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;

public class GpsOilDataStub {

    static final List<Object> ITEMS = new CopyOnWriteArrayList<>();

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18083);
        server.createContext("/device/data/vehicle/gpsOil/addBatch", JsonHttp.safe(exchange -> {
            ITEMS.addAll(JSON.parseArray(new String(JsonHttp.body(exchange), "UTF-8")));
            JsonHttp.json(exchange, JsonHttp.result(0, null, null));
        }));
        server.createContext("/", JsonHttp.safe(exchange -> JsonHttp.json(exchange, ITEMS)));
    }
}
