/*
 * Runs a Kafka poll loop on one background thread and hands each polled batch to the listener
 * until stop() is called. start() creates a new shutdown flag, latch and single-thread executor,
 * then submits this object, so run() executes on that thread. stop() sets the flag, wakes the
 * consumer so a blocked poll ends, and waits on the latch that run() counts down after closing the
 * consumer. stop() reads the fields start() creates, so start() must come first.
 */
package com.valdanix.device.lib.kafka.consumer;

import com.valdanix.device.lib.kafka.listener.IKafkaMsgListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PullLoop implements Runnable {
    
    private static final Logger log = LoggerFactory.getLogger(PullLoop.class);
    
    private SimpleConsumer consumer;
    
    private IKafkaMsgListener listener;
    
    private AtomicBoolean shutdown;
    
    private CountDownLatch shutdownLatch;
    
    private ExecutorService executorService;
    
    /**
     * With Long.MAX_VALUE the poll can block forever, so stop() also wakes the poll up.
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
        // Submitting this object means the poll loop runs on the executor's thread and start()
        // returns at once.
        executorService.execute(this);
    }
    
    public void stop() {
        try {
            shutdown.set(true);
            // Kafka's wakeup makes a poll that is blocked, or the next one, throw WakeupException,
            // which ends the loop even with the unbounded timeout.
            consumer.getConsumer().wakeup();
            // Waiting here means that once stop() returns, run() has finished and has already
            // tried to close the consumer.
            shutdownLatch.await();
            executorService.shutdown();
        } catch (Exception e) {
            onError(e);
        } finally {
            shutdown = null;
            shutdownLatch = null;
            executorService = null;
        }
    }

    @Override
    public void run() {
        ConsumerRecords<String, String> records;
        try {
            while (!shutdown.get()) {
                records = consumer.getConsumer().poll(pullTimeoutMs);
                listener.onProcessAndConfirm(consumer,records);
            }
        } catch (WakeupException e) {
            log.info("wake up exception",e);
        }catch (Exception e) {
            log.info("consume the record error",e);
            onError(e);
        } finally {
            try {
                consumer.close();
            } catch (Exception e) {
                log.info("close the consumer error",e);
            }
            // Counting down in finally releases stop() however the loop ended, even if close
            // threw.
            shutdownLatch.countDown();
        }
    }

    private void onError(Throwable t) {
        if (listener != null)
            listener.onFailed(t);
    }
    

}
