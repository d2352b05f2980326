/*
 * Tests RestTemplateUtils against a local JDK HttpServer that echoes each request's method, URI
 * and body inside a fixed JSON answer, and also tests the ParamUtils argument checks. The echo
 * lets each test see what the client sent, such as the expanded URI template, the JSON or form
 * encoding of the body and the HTTP method. The fixed items array shows how nested JSON comes
 * back. A separate HTTPS server with a fresh self-signed certificate checks that a call to an
 * untrusted certificate fails.
 */
package com.valdanix.device.util.rest;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valdanix.dto.Result;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

class RestTemplateUtilsTest {
    private static HttpServer server;
    private static String base;

    /** Answers {"rc":0,"ret":{"method":..,"path":..,"body":..,"items":[{"id":1},{"id":2}]}}; /fail answers 500. */
    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system choose a free port; base is built afterwards from the bound
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The whole body is read before answering, so the echo holds exactly what the client
            // sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The URI string is echoed as path, so an expanded template such as /dev/d1 can be
            // checked.
            String path = exchange.getRequestURI().toString();
            JSONObject ret = new JSONObject();
            ret.put("method", exchange.getRequestMethod());
            ret.put("path", path);
            ret.put("body", body);
            ret.put("items", List.of(Map.of("id", 1), Map.of("id", 2)));
            JSONObject answer = new JSONObject();
            answer.put("rc", 0);
            answer.put("ret", ret);
            byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Paths starting with /fail get status 500 with the same body, and the client turns
            // that into HttpServerErrorException.
            exchange.sendResponseHeaders(path.startsWith("/fail") ? 500 : 200, bytes.length);
            // Closing the response stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void callsServerAndReadsAnswer() {
        JSONObject got = RestTemplateUtils.get(base + "/list");
        // nested values are fastjson objects: the items of an array can be cast to JSONObject
        JSONObject ret = (JSONObject) got.get("ret");
        assertEquals(2, ((JSONObject) ret.getJSONArray("items").get(1)).getIntValue("id"));
        assertEquals("GET", ret.getString("method"));

        // The {id} placeholder is filled from the extra argument, so the server sees /dev/d1.
        assertEquals("/dev/d1", RestTemplateUtils.get(base + "/dev/{id}", "d1").getJSONObject("ret").getString("path"));

        JSONObject posted = RestTemplateUtils.post(base + "/add", List.of(Map.of("deviceId", "d1")));
        // A List body is sent as a JSON array.
        assertEquals("[{\"deviceId\":\"d1\"}]", posted.getJSONObject("ret").getString("body"));
        assertEquals(1, ((JSONObject) posted.getJSONObject("ret").getJSONArray("items").get(0)).getIntValue("id"));

        HttpHeaders headers = new HttpHeaders();
        headers.add("X-Token", "t");
        JSONObject deleted = RestTemplateUtils.delete(base + "/dev/d1", headers);
        assertEquals("DELETE", deleted.getJSONObject("ret").getString("method"));

        // postToAcs and getFromAcs map the answer into Result, with rc 0 and ret as a Map that
        // holds the echoed body.
        Result result = RestTemplateUtils.postToAcs(base + "/upgrade", Map.of("type", "CAR"));
        assertEquals(0, result.getRc());
        assertEquals("{\"type\":\"CAR\"}", ((Map<?, ?>) result.getRet()).get("body"));
        assertEquals(0, RestTemplateUtils.getFromAcs(base + "/file").getRc());

        assertThrows(HttpServerErrorException.class, () -> RestTemplateUtils.get(base + "/fail"));
    }

    @Test
    void postFormDataSendsUrlEncodedForm() throws Exception {
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("robotId", "r-07");
        form.add("site", "lab");
        JSONObject posted = RestTemplateUtils.postFormData(base + "/form", form);
        // LinkedMultiValueMap keeps insertion order, so robotId comes before site in the encoded
        // body.
        assertEquals("robotId=r-07&site=lab", posted.getJSONObject("ret").getString("body"));
    }

    @Test
    void httpsRejectsCertificateTheJvmDoesNotTrust() throws Exception {
        // a server with a new self-signed certificate, which is in no trust store
        Path store = Files.createTempDirectory("tls").resolve("server.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "secret1").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store.toFile())) {
            keyStore.load(in, "secret1".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; the null trust managers and null random source take the
        // defaults.
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", exchange -> {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        https.start();
        try {
            // The handshake fails on the unknown certificate, and RestTemplate reports that as
            // ResourceAccessException.
            assertThrows(ResourceAccessException.class,
                    () -> RestTemplateUtils.get("https://127.0.0.1:" + https.getAddress().getPort() + "/list"));
        } finally {
            // Stopped in finally so the port is freed even when the assertion fails.
            https.stop(0);
        }
    }

    @Test
    void paramChecksThrowOnBadInput() {
        ParamUtils.checkDeviceId("d1");
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkDeviceId(""));
        ParamUtils.checkPage(0, 1000);
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkPage(0, 1001));
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkDateSpan(2L, 1L));

        long now = System.currentTimeMillis();
        // A start one second ago with an end one hour ahead passes; a null start, an end before
        // the start, or a two-day span throws.
        ParamUtils.checkTime(now - 1000, now + 3_600_000);
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkTime(null, now));
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkTime(now, now - 1));
        assertThrows(IllegalArgumentException.class, () -> ParamUtils.checkTime(now, now + 2 * 86_400_000L));

        // With an explicit one-day limit, exactly 86 400 000 ms passes and one millisecond more
        // throws; the message begins with the limit in Duration form, PT24H.
        ParamUtils.checkTime(now - 86_400_000L, now, Duration.ofDays(1));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ParamUtils.checkTime(now - 86_400_001L, now, Duration.ofDays(1)));
        assertTrue(e.getMessage().startsWith("最大允许时间跨度为PT24H"));
    }
}
