package com.valdanix.util.kafka;

/**
 * 可启停的 Kafka 客户端服务
 */
public interface IService {

    void start() throws Exception;

    void stop() throws Exception;

    /**
     * 登记到管理器, 由管理器统一停止
     */
    void register(IServiceManager manager);
}
