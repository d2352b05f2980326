/*
 * STAND-IN helper: a small JSON-over-HTTP server on 127.0.0.1 (JDK HttpServer and fastjson) that the
 * HTTP stand-ins of outside services are built on.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs JSON-over-HTTP endpoints on the JDK HttpServer: serve binds and starts a server at
 * StubRunner.HOST, safe turns a handler exception into a 500 text reply, query decodes the URL
 * query into a map in which a repeated key keeps its last value, and json writes fastjson output
 * through send.
 */
public final class JsonHttp {

    private JsonHttp() {
    }

    /** Starts a server on 127.0.0.1:port; add routes with createContext before or after. */
    public static HttpServer serve(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(StubRunner.HOST, port), 0);
        server.start();
        return server;
    }

    /** Wraps a handler so that an exception answers 500 instead of hanging the call. */
    public static HttpHandler safe(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    public static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The platform's Result shape: {"rc":0,"ret":...} or {"rc":1,"err":...}. */
    public static Map<String, Object> result(int rc, String err, Object ret) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rc", rc);
        result.put("err", err);
        result.put("ret", ret);
        return result;
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
