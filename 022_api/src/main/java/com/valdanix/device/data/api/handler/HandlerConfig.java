/*
 * Mutable pool settings for an async handler, preset with defaults that a handler can change
 * through the setters, as the test's Handler does in its config override.
 */
package com.valdanix.device.data.api.handler;

/**
 * 异步处理线程池配置: 池名, 线程数, 队列长度
 */
public class HandlerConfig {

    private String poolName = "async handler";

    /**
     * Evaluated once per instance, so the default equals the processor count the JVM reports when
     * the object is created.
     */
    private int poolSize = Runtime.getRuntime().availableProcessors();

    private int queueSize = 10000;

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }
}
