/*
 * STAND-IN: the device-tenant service of the access platform ("acs-plat") that device-alarm-data asks over
 * Feign which tenants a device belongs to (on 18081). GET /getByDeviceId?deviceId=... answers, as a Result,
 * the list of {"tenantId": ...} that the table device-tenant.properties (device id = comma-separated tenant
 * ids) holds for the device; a device not in the table has no tenants.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

public class DeviceTenantStub {

    public static void start() throws IOException {
        Properties table = new Properties();
        try (InputStream in = DeviceTenantStub.class.getResourceAsStream("/device-tenant.properties")) {
            table.load(in);
        }
        HttpServer server = JsonHttp.serve(18081);
        server.createContext("/getByDeviceId", JsonHttp.safe(exchange -> {
            String deviceId = JsonHttp.query(exchange).get("deviceId");
            if (deviceId == null || deviceId.isEmpty()) {
                JsonHttp.json(exchange, JsonHttp.result(1, "deviceId is empty", null));
                return;
            }
            List<Map<String, String>> tenants = new ArrayList<>();
            String tenantIds = table.getProperty(deviceId, "");
            for (String tenantId : tenantIds.split(",")) {
                if (!tenantId.trim().isEmpty()) {
                    tenants.add(Collections.singletonMap("tenantId", tenantId.trim()));
                }
            }
            JsonHttp.json(exchange, JsonHttp.result(0, null, tenants));
        }));
    }
}
