/*
 * STAND-IN: the upgrade services of the device types, to which device-upgrade-data forwards an upgrade order
 * (on 18088; device-upgrade-data's device.upgrade.url.upgrade-url.<deviceType>). POST /upgrade/<deviceType>
 * with the order as JSON: an order of that device type is taken (kept in memory) and answered with
 * {"rc":0,"ret":<its number>}; an order that names another device type, or is no JSON object, gets rc 1.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

public class AcsUpgradeStub {

    private static final List<JSONObject> ORDERS = new CopyOnWriteArrayList<>();

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18088);
        server.createContext("/upgrade/", JsonHttp.safe(exchange -> {
            String deviceType = exchange.getRequestURI().getPath().substring("/upgrade/".length());
            Object order = JSON.parse(new String(JsonHttp.body(exchange), StandardCharsets.UTF_8));
            if (!(order instanceof JSONObject) || !deviceType.equals(((JSONObject) order).getString("deviceType"))) {
                JsonHttp.json(exchange, JsonHttp.result(1, "not an upgrade order of device type " + deviceType, null));
                return;
            }
            ORDERS.add((JSONObject) order);
            System.out.println("upgrade service " + deviceType + ": order " + ORDERS.size() + " " + order);
            JsonHttp.json(exchange, JsonHttp.result(0, null, ORDERS.size()));
        }));
    }
}
