package com.valdanix.device.upgrade.data;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test stand-ins of the hosts the program calls, on a free port of 127.0.0.1: the file service
 * (upload of one multipart part "file", download by fileId) and the upgrade service of every device type.
 */
public class TestHosts {

    /**
     * Concurrent collections, because the handlers run on the server's thread while the tests read
     * these.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public final List<String> orders = new CopyOnWriteArrayList<>();

    public final String base;

    public TestHosts() throws IOException {
        // Port 0 takes any free port; a backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fss/upload", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            // ISO-8859-1 maps each byte to one char, so text positions are byte positions in body.
            // The file starts after the blank line that ends the file part's headers (+4 skips
            // CRLF CRLF) and ends before the last CRLF followed by the boundary.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int from = text.indexOf("\r\n\r\n", text.indexOf("name=\"file\"")) + 4;
            String fileId = "f" + files.size();
            files.put(fileId, Arrays.copyOfRange(body, from, text.lastIndexOf("\r\n--")));
            send(ex, 200, "{\"rc\":0,\"ret\":\"" + fileId + "\"}");
        });
        server.createContext("/fss/download", ex -> {
            byte[] file = files.get(ex.getRequestURI().getQuery().substring("fileId=".length()));
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
        });
        server.createContext("/upgrade/", ex -> {
            orders.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            send(ex, 200, "{\"rc\":0}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The program's settings that point at these stand-ins. */
    public Map<String, String> settings(String deviceType) {
        return Map.of("device.upgrade.url.upload-file", base + "/fss/upload",
                "device.upgrade.url.download-file", base + "/fss/download?fileId=%s",
                "device.upgrade.url.upgrade-url." + deviceType, base + "/upgrade/" + deviceType);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        // -1 tells HttpExchange that no body follows; 0 would announce a chunked body.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
