/*
 * Replays a time window of Kafka data described by SupplementaryTransmission jobs. A thread
 * started after construction repeatedly fetches an unfinished job, seeks every assigned partition
 * to the job's start time, and polls, passing records inside [startTime, endTime] to the injected
 * IDataReceiver. Partitions with no data from the start time are paused for that job and resumed
 * afterwards. A job is saved as FINISH either when every partition in turn has yielded only
 * records more than 30 minutes past endTime, or after more than ten empty polls in a row.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.enums.StatusType;
import com.valdanix.device.data.reconsume.model.SupplementaryTransmission;
import com.valdanix.device.data.reconsume.receiver.IDataReceiver;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;
import com.valdanix.device.util.thread.NamedThreadFactory;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.PostConstruct;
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
 * It runs on its own named thread started by start(), and run() returns only after shutdown(), so
 * each instance owns one thread and one consumer.
 */
public abstract class AbstractDataConsumer implements Runnable {

    private final Logger log = LoggerFactory.getLogger(AbstractDataConsumer.class);

    private KafkaReConsumeProperties reConsumeProperties;

    /**
     * Created in start() and from then on used by the run() thread; seeks and offsets on it carry
     * over from one job to the next.
     */
    private KafkaConsumer<String, String> consumer;
    private volatile boolean stopped = false;
    // 拉去失败次数，超过这个次数代表没有数据了
    private static final int emptyPullCount = 10;
    // 休眠时间
    private static final int pauseTimeMs = 10000;

    @Autowired
    private SupplementaryTransmissionService supplementaryTransmissionService;

    @Autowired
    private IDataReceiver dataReceiver;

    public AbstractDataConsumer(KafkaReConsumeProperties reConsumeProperties) {
        this.reConsumeProperties = reConsumeProperties;
    }

    @PostConstruct
    private void start() {
        // The consumer must be built from getProperties(), which subclasses may override, and
        // subscribed before the thread starts, because run() uses it at once.
        consumer = new KafkaConsumer<>(getProperties());
        consumer.subscribe(reConsumeProperties.getTopics());
        new NamedThreadFactory("dataRestoreThread").newThread(this).start();
    }

    protected Properties getProperties() {
        Properties props = new Properties();
        props.put("bootstrap.servers", reConsumeProperties.getBootstrapServers());
        props.put("group.id", reConsumeProperties.getGroupId());
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return props;
    }

    @PreDestroy
    private void shutdown() {
        // KafkaConsumer is single-threaded: only wake its poll up here; run() then closes it.
        stopped = true;
        if (consumer != null) {
            consumer.wakeup();
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            // Declared outside the try so the finally block can resume whatever this iteration
            // paused.
            List<TopicPartition> notFoundPartitions = Lists.newArrayList();
            try {
                // 获取未完成的补传信息
                SupplementaryTransmission st = supplementaryTransmissionService.getUnfinished();
                // 先暂停再判断是否有未完成的补传
                pause();
                // With no job the loop starts over, so an idle consumer checks for work about
                // every 10 seconds.
                if (st == null) {
                    continue;
                }
                // 将不存在的主题分区放在这个集合里，补传完成后恢复拉去
                notFoundPartitions = Lists.newArrayList();
                // 查询时间戳的条件
                Map<TopicPartition, Long> searchMap = Maps.newHashMap();
                // 遍历分配到的分区
                for (TopicPartition partition : acquireAssignment()) {
                    // Every assigned partition is searched with the same start time, so
                    // searchMap.size() equals the partition count used for the countdown below.
                    searchMap.put(partition, st.getStartTime());
                }
                // 找到起始时间的offset
                Map<TopicPartition, OffsetAndTimestamp> map = consumer.offsetsForTimes(searchMap);
                // 这个循环主要是，如果查询的起始时间在kafka找不到对应的offset，说明kafka中其实时间戳在该主题的partition就不存在
                for (Map.Entry<TopicPartition, OffsetAndTimestamp> entry : map.entrySet()) {
                    OffsetAndTimestamp oat = entry.getValue();
                    TopicPartition tp = entry.getKey();
                    // offsetsForTimes maps a partition to null when it holds no record at or after
                    // the timestamp; such a partition is paused instead of sought.
                    if (oat == null) {
                        notFoundPartitions.add(tp);
                        continue;
                    }
                    consumer.seek(tp, oat.offset());
                }
                log.info("not found partitions size:{}", notFoundPartitions.size());
                // 将有相关数据的分区外的分区都去除
                consumer.pause(notFoundPartitions);

                //计数拉来并处理的数据个数
                AtomicLong count = new AtomicLong(0);
                //全过程数据的开始
                Long current = System.currentTimeMillis();
                // 当前拉去的连续为空次数
                int emptyCount = 0;
                // 未完成的数量
                int unFinishedCnt = searchMap.size();
                // 循环拉去数据
                while (true) {
                    // Paused partitions return no records; the argument is a timeout in
                    // milliseconds.
                    ConsumerRecords<String, String> records = consumer.poll(500);
                    log.info("pull from kafka,pull count:{}", records.count());
                    if (records.count() == 0) {
                        emptyCount++;
                    } else {
                        // 拉到数据有两个可能性1. 还没拉到要找的数据，2. 要找的数据已经找到了
                        // 因为A partition可能比B早
                        emptyCount = 0;
                        // The countdown drops by one per non-empty poll and is reset to the
                        // partition count by any record up to 30 minutes past endTime; only later
                        // records leave it alone. With 3 partitions, three non-empty polls in a
                        // row holding only such late records bring it to 0.
                        unFinishedCnt--;
                        for (ConsumerRecord<String, String> record : records) {
                            if (record.timestamp() < st.getStartTime()) {
                                unFinishedCnt = searchMap.size();
                                continue;
                            }
                            // 超过结束时间30分钟的数据直接跳过
                            if (record.timestamp() > (st.getEndTime() + 30 * 60 * 1000)) {
                                continue;
                            }
                            // Records between endTime and endTime plus 30 minutes (1,800,000 ms)
                            // are dropped but still reset the countdown; with endTime 1,000,000
                            // that band runs to 2,800,000.
                            if (record.timestamp() > st.getEndTime()) {
                                unFinishedCnt = searchMap.size();
                                continue;
                            }
                            // Only records with startTime <= timestamp <= endTime reach the
                            // receiver.
                            unFinishedCnt = searchMap.size();
                            count.incrementAndGet();
                            dataReceiver.handleMessage(record);
                            // Progress is logged once per 1000 handled records.
                            if (count.get() > 0 && count.get() % 1000 == 0) {
                                log.info("supply count now:{},cost:{}, recordTime:{}", count.get(), System.currentTimeMillis() - current);
                            }
                        }
                        // Checked once per poll, after all its records; saving FINISH keeps
                        // getUnfinished from returning this job again.
                        if (unFinishedCnt <= 0) {
                            updateStatus(st, StatusType.FINISH);
                            log.info("supply mission finish，total count:{},cost:{}", count.get(), System.currentTimeMillis() - current);
                            break;
                        }
                    }
                    // 连续为空次数超过上限则认为补传完成，否则一直拉下去
                    if (emptyCount > emptyPullCount) {
                        // More than 10 means 11 consecutive empty 500 ms polls; a job ends this
                        // way even if no record fell in its window.
                        updateStatus(st, StatusType.FINISH);
                        log.info("supply mission finish，total count:{},cost:{}", count.get(), System.currentTimeMillis() - current);
                        break;
                    }
                }
            } catch (Exception e) {
                // The job's status is left unchanged, so a later iteration may return it again and
                // reseek from startTime, passing records already handled to the receiver a second
                // time.
                log.error("supply wrong", e);
            } finally {

                try {
                    if (notFoundPartitions != null) {
                        // Resumes the paused partitions so the next job's offset lookup and polls
                        // cover them again.
                        consumer.resume(notFoundPartitions);
                    }
                } catch (Exception e) {
                    log.error("supply wrong", e);
                }
            }
        }
        consumer.close();
    }

    /**
     * 分区分配在poll之前可能为空，需要先poll使其初始化，直到拿到分配的分区
     */
    private Set<TopicPartition> acquireAssignment() {
        // Records returned by these polls are not handled; the seek in run() repositions each
        // partition afterwards. Each failed attempt waits 10 seconds before retrying.
        while (true) {
            Set<TopicPartition> assignment = consumer.assignment();
            if (assignment != null && assignment.size() != 0) {
                return assignment;
            }
            log.info("not acquire the kafka assignment,will continue acquire");
            consumer.poll(500);
            pause();
        }
    }

    // 暂停一段时间
    private void pause() {
        try {
            // An interrupt only ends the sleep early and is ignored, so run() keeps looping.
            Thread.sleep(pauseTimeMs);
        } catch (InterruptedException e1) {
        }
    }

    private void updateStatus(SupplementaryTransmission st, StatusType status) {
        // The whole job is saved, not just its status field.
        st.setStatus(status.getStatus());
        supplementaryTransmissionService.updateModel(st);
    }
}
