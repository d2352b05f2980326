/*
 * Replays Kafka records for a supplementary-transmission task. After bean construction it opens
 * one consumer, subscribes by topic list or pattern, and runs itself on a named thread. The loop
 * in run fetches an unfinished task, waits, finds for each assigned partition the first offset at
 * or after the task's start time, seeks there, and polls. Each record whose timestamp lies inside
 * the task's window goes to the subclass's handleMessage. The task's status is saved as running
 * while records arrive, and as finished when every tracked partition passes the end time or polls
 * stay empty long enough.
 */
package com.valdanix.device.data.reconsume.consumer;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.common.protocol.DateUtil;
import com.valdanix.device.data.reconsume.config.KafkaReConsumeProperties;
import com.valdanix.device.data.reconsume.enums.StatusType;
import com.valdanix.device.data.reconsume.model.SupplementaryTransmission;
import com.valdanix.device.data.reconsume.service.SupplementaryTransmissionService;
import com.valdanix.device.util.thread.NamedThreadFactory;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.apache.commons.collections.CollectionUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.consumer.OffsetAndTimestamp;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractDataConsumer implements Runnable {

    private final Logger log = LoggerFactory.getLogger(AbstractDataConsumer.class);

    /**
     * Guards start and shutdown with compare-and-set so the consumer is created and woken up at
     * most once; run keeps looping only while it is true and then closes the consumer.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private KafkaReConsumeProperties reConsumeProperties;

    /**
     * When set, this replaces the configured topic list as the subscription.
     */
    private Pattern pattern;

    private KafkaConsumer<String, String> consumer;

    /**
     * The replay stops on the eleventh consecutive empty poll, since the counter is
     * pre-incremented and compared with greater-than; at up to 500 ms per poll that is about 5.5
     * seconds of silence.
     */
    private static final int emptyPullCount = 10; //空拉次数，如果连续这么多次空拉，则认为重放完成
    private static final int pauseTimeMs = 10 * 1000; //暂停时sleep的时间
    /**
     * Injected by field after construction, so it can be used in run but not in the constructors.
     */
    @Autowired
    private SupplementaryTransmissionService supplementaryTransmissionService;

    public AbstractDataConsumer(KafkaReConsumeProperties reConsumeProperties) {
        this.reConsumeProperties = reConsumeProperties;
    }

    public AbstractDataConsumer(KafkaReConsumeProperties reConsumeProperties, Pattern pattern) {
        this.reConsumeProperties = reConsumeProperties;
        this.pattern = pattern;
    }

    @PostConstruct
    private void start() {
        if (isRunning.compareAndSet(false, true)) {
            // 创建消费者
            consumer = new KafkaConsumer<String, String>(getProperties());
            // 订阅topic
            if (pattern == null) {
                consumer.subscribe(reConsumeProperties.getTopics());
            } else {
                consumer.subscribe(pattern);
            }
            // 启动线程
            new NamedThreadFactory("dataRestoreThread").newThread(this).start();
        }
    }

    /**
     * 处理kafka过来的消息
     *
     * @param record
     */
    public abstract void handleMessage(ConsumerRecord<String, String> record);

    /**
     * kafka属性设置
     */
    protected Properties getProperties() {
        // Only the broker list, group and String deserializers are set here; subclasses can
        // override this to add more, and other settings keep the client defaults.
        Properties props = new Properties();
        props.put("bootstrap.servers", reConsumeProperties.getBootstrapServers());
        props.put("group.id", reConsumeProperties.getGroupId());
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        return props;
    }

    @PreDestroy
    private void shutdown() {
        // Flipping the flag to false also makes run leave its outer loop once the current
        // iteration ends; KafkaConsumer is single-threaded, so only its poll is woken up here and
        // run closes it.
        if (isRunning.compareAndSet(true, false)) {
            if (consumer != null) {
                consumer.wakeup();
            }
        }
    }

    public void run() {
        //循环处理数据补传任务
        while (isRunning.get()) {

            // Created on each iteration so the finally block resumes exactly the partitions paused
            // for this task.
            List<TopicPartition> notFoundTpList = Lists.newArrayList(); //查找不到offset的partition
            try {
                // 获取需要补数的任务
                SupplementaryTransmission st = supplementaryTransmissionService.getUnfinished();
                // Runs on every iteration, so the loop checks for a task about every 10 seconds
                // even when none is found.
                pause(); //暂停策略
                if (st != null) {

                    //通过kafka客户端API来查找偏移量
                    Map<TopicPartition, Long> searchMap = Maps.newHashMap();
                    // 以分配到的分区和补数开始时间作为查找条件
                    for (TopicPartition partition : acquireAssignment()) {
                        // Every assigned partition is searched with the same start time in
                        // milliseconds; searchMap later also serves as the set of partitions not
                        // yet past the end time.
                        searchMap.put(partition, st.getStartTime());
                    }

                    // For each partition the result holds the earliest offset whose timestamp is
                    // at or after the start time, or null when no such record exists.
                    Map<TopicPartition, OffsetAndTimestamp> map = consumer.offsetsForTimes(searchMap);
                    //通过时间设置需要消费的topic，分区，和偏移量（最后按照偏移量和topic，分区进行消费）
                    for (Map.Entry<TopicPartition, OffsetAndTimestamp> entry : map.entrySet()) {
                        TopicPartition tp = entry.getKey();
                        OffsetAndTimestamp oat = entry.getValue();
                        if (oat == null) {
                            //保存查询不到偏移量的分区,后期需要从下次进来后进行进行处理
                            notFoundTpList.add(tp);
                            continue;
                        }
                        //consumer指定消费topic，分区，和偏移量
                        consumer.seek(tp, oat.offset());
                    }
                    // 打印那些查找不到的分区
                    log.info("supply - not found partitions:{}", JSON.toJSONString(notFoundTpList));
                    //设置查询不到的分区的消费暂停，后期需要从下次进来后进行进行处理
                    //这里不影响【seek】指定的分区的消息拉取
                    consumer.pause(notFoundTpList);
                    // 查找不到offset的分区没有需要补的数据，从开始就算补完
                    searchMap.keySet().removeAll(notFoundTpList);

                    AtomicLong count = new AtomicLong(0);
                    long fireTime = System.currentTimeMillis();
                    // Reset to zero whenever a poll returns records, so only consecutive empty
                    // polls count toward finishing.
                    int emptyCount = 0;
                    while (true) { //遍历记录
                        final ConsumerRecords<String, String> records = consumer.poll(500L);
                        log.info("supply - pull from kafka, pull count:{}", records.count());
                        //如果多次没有记录，就认为是时候停止拉消息了
                        if (records.count() <= 0) {
                            if (++emptyCount > emptyPullCount) {
                                //更新状态
                                updateStatus(st, StatusType.FINISH);
                                log.info("supply - end with emptyCount:{}. total count:{}, cost:{}", emptyCount, count.get(), (System.currentTimeMillis() - fireTime));
                                break;
                            }
                        } else {
                            emptyCount = 0;
                            // Written on every non-empty poll, so the service is updated once per
                            // batch while data flows.
                            updateStatus(st, StatusType.RUNING);
                            for (TopicPartition partition : records.partitions()) {
                                for (ConsumerRecord<String, String> record : records.records(partition)) {
                                    // 过滤掉记录时间早于补数开始时间的记录
                                    if (record.timestamp() < st.getStartTime()) {
                                        continue;
                                    }
                                    //如果时间大于补数结束时间，那么说明这里已经拉取那个到头的消息了（已经有数据超过了设置的结束时间）
                                    if (record.timestamp() > st.getEndTime()) {
                                        // 因为每个分区存在时间差，所以记录时间超过结束时间1分钟则不消费
                                        // 这里强制不处理记录时间超过结束时间1min的情况，仅记录warn日志并将该分区删除
                                        if (record.timestamp() > st.getEndTime() + 60000L) {
                                            if (searchMap.containsKey(partition)) {
                                                searchMap.remove(partition);
                                                log.warn("supply - record time exceeds endTime on partition:{}-{}", partition.topic(), partition.partition());
                                            }
                                            break;
                                        }
                                        continue;
                                    }
                                    count.incrementAndGet();
                                    handleMessage(record);
                                    long currentCount = count.get();
                                    // Logs progress on every thousandth handled record, for
                                    // example after the 1000th and the 2000th.
                                    if (currentCount > 0 && currentCount % 1000 == 0) {
                                        String recordTime = DateUtil.format(new Date(record.timestamp()), "yyyy-MM-dd HH:mm:ss");
                                        log.info("supply - currentCount:{} cost:{}. recordTime:{} offset:{}-{}-{}",
                                                currentCount, System.currentTimeMillis() - fireTime, recordTime, record.topic(), record.partition(), record.offset());
                                    }
                                }
                            }
                            // map size为0的时候，说明补数时间已经全部补完
                            if (searchMap.size() <= 0) {
                                //更新状态
                                updateStatus(st, StatusType.FINISH);
                                // Reached only when every searched partition has shown a record
                                // more than a minute past the end time; partitions whose lookup
                                // returned null were taken out when they were paused.
                                log.info("supply - finish. total count:{} cost:{}", count.get(), (System.currentTimeMillis() - fireTime));
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, including in the service calls, is logged and the outer loop tries
                // again with the next fetched task; the task's status stays as last written.
                log.error("supply - exception", e);
            } finally {
                try {
                    // Resuming in finally keeps paused partitions from staying paused into the
                    // next task, whether the replay ended normally or by exception.
                    if (CollectionUtils.isNotEmpty(notFoundTpList)) {
                        consumer.resume(notFoundTpList);
                    }
                } catch (Exception ex) {
                    log.error("supply - finally exception on consumer resume", ex);
                }
            }
        }
        consumer.close();
    }

    /**
     * 线程获取分区（没有获取到分区前一直循环获取）
     *
     * @return
     */
    private Set<TopicPartition> acquireAssignment() {
        // Blocks the worker thread until the group assigns at least one partition, polling to
        // trigger the assignment and waiting 10 seconds between attempts.
        while (true) {
            // consumer.assignment方法返回已分配的分区，如果consumer.poll()没有被调用，则没有分区的分配
            // Polled first also when partitions are held: after an idle spell longer than
            // max.poll.interval.ms the member has left the group, and the rejoin in a later poll
            // would reset the positions after the seek.
            consumer.poll(500L);
            // 获取所有的分区
            Set<TopicPartition> assignment = consumer.assignment();
            // 判断是否获取到了分区
            if (assignment != null && assignment.size() != 0) {
                return assignment;
            }
            // 没有获取到分区，打印日志
            log.info("supply - not acquire the kafka assignment, will continue acquire");
            pause();
        }
    }

    /**
     * 暂停一段时间
     */
    private void pause() {
        try {
            // An interrupt is swallowed, so the wait just ends early and the caller continues.
            Thread.sleep(pauseTimeMs);
        } catch (InterruptedException e) {
            //do nothing
        }
    }

    /**
     * 更新状态
     *
     * @param st
     * @param statusType
     */
    private void updateStatus(SupplementaryTransmission st, StatusType statusType) {
        // Sets the status on the same object the loop keeps using and saves it at once.
        st.setStatus(statusType.getStatus());
        supplementaryTransmissionService.updateModel(st);
    }

}
