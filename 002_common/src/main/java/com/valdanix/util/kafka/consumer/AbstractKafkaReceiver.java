/*
 * Runs one Kafka consumer per subclass instance on its own thread. After Spring injects
 * properties, afterPropertiesSet asks the subclass for servers and group, builds a string
 * consumer, lets the subclass subscribe, then starts a thread named after the subclass that polls
 * and passes each record to process. destroy stops the loop through wakeup, and the polling thread
 * itself closes the consumer.
 */
package com.valdanix.util.kafka.consumer;

import java.time.Duration;
import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.errors.WakeupException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Kafka 接收者: 注入完成后取配置、建消费者、订阅, 在自己的线程中拉取, 每条记录交给 process;
 * process 的异常只记日志, 拉取继续; 容器关闭时停止
 */
public abstract class AbstractKafkaReceiver implements InitializingBean, DisposableBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractKafkaReceiver.class);

    private KafkaConsumer<String, String> consumer;

    /**
     * Volatile, so the flag cleared by destroy on the container thread is seen by the polling
     * thread.
     */
    private volatile boolean running;

    private Thread thread;

    protected abstract void subscribe(KafkaConsumer<String, String> consumer);

    protected abstract void config(ReceiverConfig config);

    public abstract void process(ConsumerRecord<String, String> record);

    /**
     * 按正则订阅, 之后新建的匹配主题也会被消费
     */
    protected void subscribePatternTopics(String[] topicPatterns) {
        // Joins the patterns with | into one regex, so {"a.*", "b"} becomes a.*|b; it needs the
        // consumer built, so it only works from within subscribe.
        consumer.subscribe(Pattern.compile(String.join("|", topicPatterns)));
    }

    @Override
    public void afterPropertiesSet() {
        ReceiverConfig config = new ReceiverConfig();
        config(config);
        // Client id is passed as null and so left unset; a null group id from config is likewise
        // left out.
        consumer = new KafkaConsumer<>(new SimpleConsumerConfig(config.getKafkaServers(), null, config.getGroupId()));
        subscribe(consumer);
        // Set before the thread starts, so the loop is entered at once.
        running = true;
        thread = new Thread(this::pull, getClass().getSimpleName());
        thread.start();
    }

    private void pull() {
        try {
            while (running) {
                // Blocks with an effectively unlimited timeout until records arrive; checking
                // running alone could not end this wait.
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(Long.MAX_VALUE))) {
                    try {
                        process(record);
                    } catch (Exception e) {
                        LOGGER.error("process record error, topic:{} offset:{}", record.topic(), record.offset(), e);
                    }
                }
            }
        } catch (WakeupException e) {
            // 停止
        } finally {
            // Runs on the polling thread however the loop ends; any exception other than
            // WakeupException still escapes the thread after this close.
            consumer.close();
        }
    }

    @Override
    public void destroy() throws Exception {
        running = false;
        // Breaks the blocking poll with WakeupException, which the loop treats as the stop signal.
        consumer.wakeup();
        // Returns only after the polling thread has closed the consumer.
        thread.join();
    }
}
