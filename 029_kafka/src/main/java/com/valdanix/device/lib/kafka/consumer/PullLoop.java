/*
 * Polls one consumer on its own single-threaded executor and hands each non-empty batch to the
 * listener, which processes and commits it. start() creates a fresh stop flag, latch and executor,
 * so it must run before stop(). stop() raises the flag, wakes the blocked poll, then waits on the
 * latch until run() has closed the consumer. Only after that does it shut the executor down.
 */
package com.valdanix.device.lib.kafka.consumer;

import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PullLoop implements Runnable {
    private final static Logger log = LoggerFactory.getLogger(PullLoop.class);

    private SimpleConsumer consumer;
    private IKafkaMsgListener listener;
    private AtomicBoolean shutdown;
    private CountDownLatch shutdownLatch;
    private ExecutorService executorService;
    /**
     * The poll waits effectively without limit, so it returns only when records arrive or when the
     * wakeup() call in stop() breaks it out.
     */
    private long pullTimeoutMs = Long.MAX_VALUE;

    public PullLoop(SimpleConsumer consumer, IKafkaMsgListener listener) {
        this.consumer = consumer;
        this.listener = listener;
    }

    public void start() {
        shutdown = new AtomicBoolean(false);
        shutdownLatch = new CountDownLatch(1);
        executorService = Executors.newSingleThreadExecutor();
        executorService.execute(this);
    }

    public void stop() {
        try {
            shutdown.set(true);
            consumer.getConsumer().wakeup();
            // Blocks until run() counts down after closing the consumer, so the consumer is
            // already closed when stop() returns.
            shutdownLatch.await();
            executorService.shutdown();
        } catch (Exception e) {
            this.onError(e);
        } finally {
            shutdown = null;
            shutdownLatch = null;
            executorService = null;
        }
    }

    @Override
    public void run() {
        try {
            while (!shutdown.get()) {
                try {
                    ConsumerRecords<String, String> records =this.consumer.getConsumer().poll(Duration.ofMillis(pullTimeoutMs));
                    if (records != null && records.count() > 0) {
                        log.info("polled records, count: {}", records.count());
                        this.listener.onProcessAndConfirm(this.consumer, records);
                    }
                } catch (Exception e) {
                    // Poll and listener failures land here, including the wakeup exception raised
                    // during stop(). The loop then re-checks the flag, so an ordinary exception
                    // never ends it; only a stop does.
                    this.onError(e);
                    log.error("consumer error", e);
                }
            }
        } catch (WakeupException e) {
            log.error("wake up exception", e);
        } catch (Exception e) {
            log.error("consume the record error", e);
        } finally {
            try {
                consumer.close();
                log.info("successfully closed the consumer");
            } catch (Exception e) {
                log.error("close the consumer error", e);
            }

            // Counted down in finally, so a failing close cannot leave stop() waiting forever.
            shutdownLatch.countDown();
        }
    }

    private void onError(Throwable t) {
        if (this.listener != null) {
            this.listener.onFailed(t);
        }
    }
}
