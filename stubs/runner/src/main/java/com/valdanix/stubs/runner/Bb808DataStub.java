/*
 * STAND-IN: the bb808 data service (on 18082) whose running numbers device-cmd asks for
 * (IBB808DataFeignClient). GET /device/data/bb808/generateRunningNo answers the next running number,
 * 1, 2, 3 ..., as a Result.
 */
package com.valdanix.stubs.runner;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

public class Bb808DataStub {

    private static final AtomicInteger RUNNING_NO = new AtomicInteger();

    public static void start() throws IOException {
        HttpServer server = JsonHttp.serve(18082);
        server.createContext("/device/data/bb808/generateRunningNo", JsonHttp.safe(
                exchange -> JsonHttp.json(exchange, JsonHttp.result(0, null, RUNNING_NO.incrementAndGet()))));
    }
}
