/*
 * Builds the two topic listener container factories, alarmListener and gpsListener, which the
 * alarm and GPS listeners select by bean name. Each factory gets its own ActiveMQ connection
 * factory aimed at spring.activemq.broker-url, carrying the same redelivery policy.
 * redeliveryPolicy and connectionFactory are plain methods, not beans, so every call builds a new
 * object.
 */
package com.valdanix.device.hk.mq.config;

import jakarta.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.RedeliveryPolicy;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.config.DefaultJmsListenerContainerFactory;

@Configuration
public class JmsConfiguration {

    @Value("${spring.activemq.broker-url}")
    String brokerUrl;

    /**
     * With -1 maximum redeliveries, ActiveMQ keeps redelivering without limit. The wait starts at
     * 10000 ms and doubles each time, e.g. 10, 20, 40, 80, 160, 320 s, then stays at the 360000 ms
     * ceiling.
     */
    public RedeliveryPolicy redeliveryPolicy() {

        RedeliveryPolicy redeliveryPolicy = new RedeliveryPolicy();

        // 是否在每次尝试重新发送失败后, 增长这个等待时间
        redeliveryPolicy.setUseExponentialBackOff(true);
        // 重发次数
        redeliveryPolicy.setMaximumRedeliveries(-1);
        // 第一次失败后重新发送前等待的时间
        redeliveryPolicy.setInitialRedeliveryDelay(10000);
        // 延迟的倍数
        redeliveryPolicy.setBackOffMultiplier(2);
        // 是否避免消息碰撞
        redeliveryPolicy.setUseCollisionAvoidance(true);
        // 设置重发最大拖延时间
        redeliveryPolicy.setMaximumRedeliveryDelay(360000);
        return redeliveryPolicy;
    }


    public ConnectionFactory connectionFactory() {
        ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory();
        connectionFactory.setBrokerURL(brokerUrl);
        connectionFactory.setRedeliveryPolicy(redeliveryPolicy());
        connectionFactory.setMaxThreadPoolSize(10);
        return connectionFactory;
    }

    @Bean(name = "alarmListener")
    public DefaultJmsListenerContainerFactory alarmListenerContainerFactory() {
        DefaultJmsListenerContainerFactory factory = new DefaultJmsListenerContainerFactory();
        factory.setConnectionFactory(connectionFactory());
        factory.setPubSubDomain(true);//使用发布/订阅(topic)模式
        // A transacted session rolls back when the listener method throws, so the broker
        // redelivers the message under the policy above.
        factory.setSessionTransacted(true);
        factory.setAutoStartup(true);
        factory.setConcurrency("1");
        factory.setSubscriptionDurable(true);
        factory.setRecoveryInterval(1000L);
        // Durable subscriptions need a client id, and one client id can be held by only one
        // connection, so each factory sets its own.
        factory.setClientId("alarmListener");
        return factory;
    }

    @Bean(name = "gpsListener")
    public DefaultJmsListenerContainerFactory gpsListenerContainerFactory() {
        DefaultJmsListenerContainerFactory factory = new DefaultJmsListenerContainerFactory();
        factory.setConnectionFactory(connectionFactory());
        factory.setPubSubDomain(true);//使用发布/订阅(topic)模式
        factory.setSessionTransacted(true);
        factory.setAutoStartup(true);
        factory.setConcurrency("1");
        factory.setSubscriptionDurable(true);
        factory.setRecoveryInterval(1000L);
        factory.setClientId("gpsListener");
        return factory;
    }
}
