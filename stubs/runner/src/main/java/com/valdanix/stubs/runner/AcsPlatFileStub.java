/*
 * STAND-IN: the access platform's file service that device-upgrade-data keeps firmware files in (on 18087;
 * device-upgrade-data's device.upgrade.url.upload-file and download-file). POST /fss/upload with a multipart
 * part "file" stores the file and answers its file id in a Result; GET /fss/download?fileId=<id> serves the
 * stored bytes (application/octet-stream), 404 for an unknown id. Files are kept in memory.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;

public class AcsPlatFileStub {

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18087);
        server.createContext("/fss/upload", JsonHttp.safe(exchange -> {
            byte[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), JsonHttp.body(exchange));
            if (file == null) {
                JsonHttp.json(exchange, JsonHttp.result(1, "no multipart part named file", null));
                return;
            }
            String fileId = UUID.randomUUID().toString().replace("-", "");
            FILES.put(fileId, file);
            System.out.println("file service: stored " + fileId + " (" + file.length + " bytes)");
            JsonHttp.json(exchange, JsonHttp.result(0, null, fileId));
        }));
        server.createContext("/fss/download", JsonHttp.safe(exchange -> {
            String fileId = JsonHttp.query(exchange).get("fileId");
            byte[] file = fileId == null ? null : FILES.get(fileId);
            if (file == null) {
                JsonHttp.send(exchange, 404, "text/plain", ("no file " + fileId).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonHttp.send(exchange, 200, "application/octet-stream", file);
            }
        }));
    }

    /** The bytes of the part named "file" of a multipart/form-data body, or null. */
    static byte[] filePart(String contentType, byte[] body) {
        Matcher m = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            return null;
        }
        String delimiter = "--" + m.group(1);
        // ISO-8859-1 maps each byte to one char, so positions in the text are positions in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headerEnd < 0) {
                return null;
            }
            if (headerEnd < next && text.substring(start, headerEnd).contains("name=\"file\"")) {
                return Arrays.copyOfRange(body, headerEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }
}
