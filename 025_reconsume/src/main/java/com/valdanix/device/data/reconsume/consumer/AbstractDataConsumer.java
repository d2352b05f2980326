/*
 * Replays Kafka messages whose record timestamps fall in a requested start–end window, passing
 * each one to the subclass's handleMessage. Each call to start builds a new consumer and
 * subscribes by topic list or regex. It then waits for a partition assignment and seeks every
 * assigned partition to the first offset at or after the start time. Polling continues until the
 * data runs dry or has moved past the window. The isRunning flag and the synchronized start keep
 * one replay at a time per instance, and the Spring shutdown hook only wakes the polling thread,
 * which closes the consumer itself.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.dto.SupplementaryTransmission;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import javax.annotation.PreDestroy;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * kafka消息消费
 *
 */
public abstract class AbstractDataConsumer implements InitReConsume {

    private final Logger log = LoggerFactory.getLogger(AbstractDataConsumer.class);

    /**
     * True while a replay owns the consumer; start sets it on entry and clears it before closing,
     * and shutdown flips it to false so a wakeup is sent only while a replay is under way.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private KafkaReConsumeProperties reConsumeProperties;

    /**
     * When non-null, start subscribes by this regex instead of the configured topic list.
     */
    private Pattern pattern;

    /**
     * Rebuilt on every start and closed at its end; written by the replay thread and read by
     * shutdown, which only calls wakeup on it.
     */
    private KafkaConsumer<String, String> consumer;

    /** 连续拉取不到消息的次数超过该值，就结束 */
    private static final int emptyPullCount = 10;

    /** 获取不到分区分配时，间隔该时间再去重试,单位毫秒 */
    private static final int pauseTimeMs = 10 * 1000;

    @Autowired
    private SupplementaryTransmissionService supplementaryTransmissionService;

    public AbstractDataConsumer(KafkaReConsumeProperties reConsumeProperties) {
        this.reConsumeProperties = reConsumeProperties;
    }

    public AbstractDataConsumer(KafkaReConsumeProperties reConsumeProperties, Pattern pattern) {
        this.reConsumeProperties = reConsumeProperties;
        this.pattern = pattern;
    }

    /**
     * 处理消息
     *
     * @param record
     */
    public abstract void handleMessage(ConsumerRecord<String, String> record);

    /**
     * kafka配置
     *
     * @return
     */
    protected Properties getProperties() {
        // Only the connection, group and String deserializer settings are set, and subclasses can
        // override this to add more. The group id is needed because start uses subscribe, which
        // relies on group assignment.
        Properties props = new Properties();
        props.put("bootstrap.servers", reConsumeProperties.getBootstrapServers());
        props.put("group.id", reConsumeProperties.getGroupId());
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return props;
    }

    /**
     * 停服的时候，调用
     */
    @PreDestroy
    private void shutdown() {
        // KafkaConsumer 非线程安全: 这里只唤醒 poll, 由补传线程自己关闭
        if (isRunning.compareAndSet(true, false)) {
            // wakeup makes the blocked poll in start throw, which the catch there logs before the
            // finally and close run.
            if (consumer != null) {
                consumer.wakeup();
            }
        }
    }

    /**
     * 开启补传任务, 前一个任务未完成时等它完成后再开始
     *
     * @param transmission
     */
    @Override
    public synchronized void start(final SupplementaryTransmission transmission) {
        log.info("AbstractDataConsumer start-------------------->>>");
        // Runs only if no replay is active; otherwise the call does nothing. Because the method is
        // synchronized, a second caller normally blocks until the first finishes, by which point
        // the flag is false again.
        if (isRunning.compareAndSet(false, true)) {
            log.info("AbstractDataConsumer true-------------------->>>");
            consumer = new KafkaConsumer<>(getProperties());
            if (pattern == null) {
                consumer.subscribe(reConsumeProperties.getTopics());
            } else {
                consumer.subscribe(pattern);
            }
            List<TopicPartition> notFoundPartitions = Lists.newArrayList();
            try {
                // 如果没有对应的coulmnTime,则暂停该分区的消费
                notFoundPartitions = Lists.newArrayList();
                // 1,获取分配的TopicPartition
                Map<TopicPartition, Long> searchMap = Maps.newHashMap();
                // Every assigned partition is looked up at the same start time.
                for (TopicPartition partition : acquireAssignment()) {
                    searchMap.put(partition, transmission.getStartTime());
                }
                // For each partition Kafka returns the earliest offset whose timestamp is at or
                // after the start time, or null when no such record exists.
                Map<TopicPartition, OffsetAndTimestamp> map = consumer.offsetsForTimes(searchMap);
                //移动offset索引位置
                for (Map.Entry<TopicPartition, OffsetAndTimestamp> entry : map.entrySet()) {
                    OffsetAndTimestamp oat = entry.getValue();
                    TopicPartition tp = entry.getKey();
                    if (oat == null) {
                        notFoundPartitions.add(tp);
                        continue;
                    }
                    consumer.seek(tp, oat.offset());
                }
                log.info("not found partitions size:{}", notFoundPartitions.size());
                // Partitions with nothing after the start time are paused so poll skips them; the
                // seeked partitions read from their new offsets.
                consumer.pause(notFoundPartitions);

                AtomicLong count = new AtomicLong(0);
                Long current = System.currentTimeMillis();
                int emptyCount = 0;
                // 用于校验补传任务何时结束
                int unFinishedCnt = searchMap.size();
                while (true) {
                    ConsumerRecords<String, String> records = consumer.poll(500);
                    log.info("pull from kafka,pull count:{}", records.count());
                    if (records.count() == 0) {
                        // With the 500 ms poll and a limit of 10, the 11th consecutive empty poll,
                        // roughly 5.5 seconds of silence, ends the replay; empty polls leave
                        // unFinishedCnt unchanged.
                        if (++emptyCount > emptyPullCount) {
                            log.info("supply mission finish，total count:{},cost:{}", count.get(),
                                    System.currentTimeMillis() - current);
                            break;
                        }
                        continue;
                    }
                    emptyCount = 0;
                    unFinishedCnt--;
                    for (ConsumerRecord<String, String> record : records) {
                        // 数据包中的时间比补传的开始时间早，则继续循环，不作处理
                        if (record.timestamp() < transmission.getStartTime()) {
                            unFinishedCnt = searchMap.size();
                            continue;
                        }

                        //数据包时间超过补传结束时间半小时以上，直接跳过不再处理
                        if (record.timestamp() > (transmission.getEndTime() + 3600000L / 2)) {
                            continue;
                        }

                        if (record.timestamp() > transmission.getEndTime()) {
                            //已经过了补传的结束时间，不作处理
                            unFinishedCnt = searchMap.size();
                            continue;
                        }

                        // Both bounds are inclusive: timestamps equal to startTime or endTime
                        // reach handleMessage.
                        unFinishedCnt = searchMap.size();
                        count.incrementAndGet();
                        // kafka消息处理
                        handleMessage(record);
                        long currentCount = count.get();
                        // Logs progress at each multiple of 1000 handled records.
                        if (currentCount > 0 && currentCount % 1000 == 0) {
                            log.info("supply count now:{},cost:{}, recordTime:{}", currentCount,
                                    System.currentTimeMillis() - current);
                        }
                    }
                    // 分区的处理状态都是已完成状态，则一次补传任务完结
                    if (unFinishedCnt <= 0) {
                        log.info("supply mission finish，total count:{},cost:{}", count.get(),
                                System.currentTimeMillis() - current);
                        break;
                    }
                }

            } catch (Exception e) {
                // Failures, including the wakeup from shutdown, are logged and not rethrown, so
                // the consumer is still closed below.
                log.error("supply wrong", e);
            } finally {
                //最后consumer尝试资源释放，如果出问题也不需要抛出
                try {
                    if (notFoundPartitions != null) {
                        // Undoes the earlier pause; errors here are only logged so they do not
                        // stop the close.
                        consumer.resume(notFoundPartitions);
                    }
                } catch (Exception e) {
                    log.error("supply wrong", e);
                }
            }
            // Cleared before close, so a shutdown arriving from here on no longer calls wakeup on
            // this consumer.
            isRunning.set(false);
            if (consumer != null) {
                consumer.unsubscribe();
                consumer.close();
            }
        }
    }

    /**
     * 获取该consumer能订阅的分区
     *
     * @return
     */
    private Set<TopicPartition> acquireAssignment() {
        Set<TopicPartition> assignment;
        while (true) {
            // subscribe assigns partitions lazily, so the set stays empty until a poll has joined
            // the group. Each miss polls for up to 500 ms and then sleeps 10 seconds before
            // checking again.
            assignment = consumer.assignment();
            if (assignment == null || assignment.size() == 0) {
                log.info("not acquire the kafka assignment,will continue acquire");
                consumer.poll(500);
                pause();
            } else {
                break;
            }
        }
        return assignment;
    }

    /**
     * 暂停等待pauseTime
     */
    private void pause() {
        try {
            // An interrupt cuts the sleep short and is swallowed, so the assignment loop just
            // checks again sooner.
            Thread.sleep(pauseTimeMs);
        } catch (InterruptedException e) {
        }
    }
}
