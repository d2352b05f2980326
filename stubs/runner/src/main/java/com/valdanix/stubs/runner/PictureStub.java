/*
 * STAND-IN: the HK859 picture server that hk-mq downloads alarm pictures from (on 18086; hk-mq's
 * hk.file.download.address). PUT <path> with the image bytes stores a picture; GET <path> serves its bytes
 * (image/jpeg), 404 when no picture is stored there.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

public class PictureStub {

    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18086);
        server.createContext("/", JsonHttp.safe(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("PUT".equals(exchange.getRequestMethod())) {
                PICTURES.put(path, JsonHttp.body(exchange));
                JsonHttp.json(exchange, JsonHttp.result(0, null, path));
                return;
            }
            byte[] picture = PICTURES.get(path);
            if (picture == null) {
                JsonHttp.send(exchange, 404, "text/plain", ("no picture at " + path).getBytes("UTF-8"));
            } else {
                JsonHttp.send(exchange, 200, "image/jpeg", picture);
            }
        }));
    }
}
