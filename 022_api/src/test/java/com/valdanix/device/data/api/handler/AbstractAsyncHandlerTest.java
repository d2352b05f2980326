/*
 * Tests AbstractAsyncHandler through a small subclass that sets pool and queue size in its config
 * hook, then calls init, asyncHandle and shutdown in that order. One test expects work to run on a
 * pool thread and to carry on after an item throws. The other fills a one-thread, one-slot pool
 * and expects the extra item to be dropped rather than run.
 */
package com.valdanix.device.data.api.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.device.data.api.ProcedDataTopic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AbstractAsyncHandlerTest {

    /** records the thread of each handled item; "fail" throws, "block" waits for the latch */
    static class Handler extends AbstractAsyncHandler<String> {
        /**
         * Written by the pool thread and read by the test thread, hence a copy-on-write list.
         */
        final List<String> done = new CopyOnWriteArrayList<>();
        /**
         * Lets the test wait until the worker is busy with "block" before queueing more.
         */
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final int poolSize;
        final int queueSize;

        Handler(int poolSize, int queueSize) {
            this.poolSize = poolSize;
            this.queueSize = queueSize;
        }

        @Override
        protected void config(HandlerConfig conf) {
            conf.setPoolSize(poolSize);
            conf.setQueueSize(queueSize);
        }

        @Override
        protected void handle(String t) {
            if ("fail".equals(t)) {
                throw new IllegalStateException(t);
            }
            if ("block".equals(t)) {
                started.countDown();
                try {
                    // Bounded wait: if release is never counted down, the item still finishes
                    // after 10 s.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            done.add(t + "@" + Thread.currentThread().getName());
        }
    }

    @Test
    void handlesOnThePoolAndKeepsGoingAfterAFailure() throws Exception {
        Handler handler = new Handler(1, 10);
        handler.init();
        handler.asyncHandle("fail");
        handler.asyncHandle("a");
        // Shut down right after submitting; the test still expects the queued "a" to be handled,
        // polling up to 100 × 50 ms.
        handler.shutdown();
        for (int i = 0; i < 100 && handler.done.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, handler.done.size());
        String[] item = handler.done.get(0).split("@");
        assertEquals("a", item[0]);
        assertNotEquals(Thread.currentThread().getName(), item[1]);
        // Also checks the topic name that KafkaPublishHandlerTest relies on.
        assertEquals("PROCESSED.GPS", ProcedDataTopic.getByDataType("GPS"));
    }

    @Test
    void dropsWorkWhenTheQueueIsFull() throws Exception {
        Handler handler = new Handler(1, 1);
        handler.init();
        handler.asyncHandle("block");
        assertTrue(handler.started.await(5, TimeUnit.SECONDS));
        handler.asyncHandle("queued");
        // With the only thread held by "block" and "queued" in the single slot, this item finds
        // the queue full.
        handler.asyncHandle("dropped");
        handler.release.countDown();
        handler.shutdown();
        for (int i = 0; i < 100 && handler.done.size() < 2; i++) {
            Thread.sleep(50);
        }
        // Extra pause so that a wrongly run "dropped" would have time to appear before the size
        // check.
        Thread.sleep(100);
        assertEquals(2, handler.done.size());
        assertTrue(handler.done.get(1).startsWith("queued@"));
    }
}
