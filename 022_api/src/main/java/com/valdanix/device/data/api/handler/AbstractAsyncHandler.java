/*
 * Runs subclass handle calls on a thread pool with a bounded queue and slows the callers that
 * submit work. init lets the subclass fill a HandlerConfig through config and then builds the pool
 * from it, so init must run before asyncHandle. When the queue is full, tasks are dropped and only
 * logged. shutdown stops the pool from taking new tasks.
 */
package com.valdanix.device.data.api.handler;

import com.valdanix.device.util.thread.NamedThreadFactory;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAsyncHandler<T> implements AsyncHandler<T> {
    private Logger log = LoggerFactory.getLogger(getClass());
    private ExecutorService executor;
    private HandlerConfig config = new HandlerConfig();
    private int queueSizeBiggerThreshHold = 500;//队列大小超过阈值
    private int sleepMsWhenQueueSizeBigger = 10;//处理延迟毫秒

    @PostConstruct
    protected void init() {
        config(config);
        final HandlerConfig conf = config;
        // Core and max sizes are equal, so the pool holds poolSize threads and at most queueSize
        // tasks wait.
        executor = new ThreadPoolExecutor(config.getPoolSize(), config.getPoolSize(), 120, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(config.getQueueSize()), new NamedThreadFactory("async handler"), new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The rejected task is discarded, and the caller gets no error.
                log.info("pool name:{} has been full, the new task must be drop!", conf.getPoolName());
            }
        });
    }

    @PreDestroy
    protected void shutdown() {
        if (executor != null) {
            // Queued tasks still run, but this call does not wait for them.
            executor.shutdown();
        }
    }
    
    protected abstract void config(HandlerConfig conf);
    
    protected abstract void handle(T t);

    @Override
    public void asyncHandle(final T obj) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(obj);
                } catch (Exception e) {
                    log.error("async handle error", e);
                }
            }
        });
        int queueSize = ((ThreadPoolExecutor) executor).getQueue().size();
        if(queueSize>queueSizeBiggerThreshHold){
            // The sleep grows in steps of the threshold, e.g. queue 1200 / 500 = 2, so the caller
            // sleeps 20 ms.
            int multi=queueSize/queueSizeBiggerThreshHold;
            int sleepMs=sleepMsWhenQueueSizeBigger*multi;
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            log.info("pool name:{},queue size :{},sleep ms:{}", config.getPoolName(),queueSize,sleepMs);
        }
    }
    
}
