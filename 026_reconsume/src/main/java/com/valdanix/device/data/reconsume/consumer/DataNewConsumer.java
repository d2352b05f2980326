/*
 * Replays a time window of Kafka records into a data receiver. A background thread started at bean
 * construction repeatedly asks the service for an unfinished supplementary transmission and seeks
 * every assigned partition to the mission's start time. It then hands each record stamped inside
 * the window to a worker pool that calls the receiver. A mission is saved as finished after eleven
 * empty polls in a row, or after enough non-empty polls that carry only records far past the end
 * time. Apart from its creation in start() and the wakeup issued on shutdown, the consumer is used
 * only by that background thread.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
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
import org.springframework.stereotype.Component;

@Component
public class DataNewConsumer implements Runnable{

    private final Logger log = LoggerFactory.getLogger(DataNewConsumer.class);

    @Autowired
    private KafkaReConsumeProperties kafkaReConsumeProperties;

    /**
     * Sizes the worker pool: this many core threads and twice as many at most.
     */
    private final int cpuSize = Runtime.getRuntime().availableProcessors();

    private KafkaConsumer<String, String> consumer;

    private ExecutorService worker;

    /**
     * Volatile because shutdown() sets it on the container's thread while run() reads it on the
     * background thread.
     */
    private volatile boolean stopped = false;

    // consecutive empty polls after which a mission is treated as finished
    private static final int emptyPullCount = 10;
    // wait between checks for unfinished missions
    private static final int pauseTimeMs = 10000;

    @Autowired
    private SupplementaryTransmissionService supplementaryTransmissionService;

    @Autowired
    private IDataReceiver dataReceiver;

    /**
     * The consumer and pool must exist before the background thread starts, because run() uses
     * both at once; that is why the thread is launched last.
     */
    @PostConstruct
    private void start () {
        Properties props = new Properties();
        props.put("bootstrap.servers", kafkaReConsumeProperties.getBootstrapServers());
        props.put("max.poll.records", 500);
        props.put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        props.put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");

        props.put("group.id", kafkaReConsumeProperties.getGroupId());
        // Positions reached during a replay are committed for the group about once a second from
        // within poll.
        props.put("enable.auto.commit", true);
        props.put("auto.commit.interval.ms", 1000);
        props.put("session.timeout.ms", 30000);
        consumer = new KafkaConsumer<>(props);

        consumer.subscribe(kafkaReConsumeProperties.getTopics());
        // a rejected task is put back into the queue, blocking the caller until a worker takes it
        worker = new ThreadPoolExecutor(cpuSize, cpuSize * 2, 120, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("dataRestoreWorker"), new RejectedExecutionHandler(){
            @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    executor.getQueue().put(r);
                } catch (InterruptedException e) {
                    log.error("put back to queue error", e);
                }
            }
        });

        // The loop runs on its own thread so bean initialisation returns at once.
        new NamedThreadFactory("dataRestoreThread").newThread(this).start();
    }

    @PreDestroy
    private void shutdown (){
        // KafkaConsumer is single-threaded: only wake its poll up here; run() then closes it
        stopped = true;
        if (consumer != null){
            consumer.wakeup();
        }
        if (worker != null){
            worker.shutdown();
        }
    }

    @Override
    public void run (){
        while (!stopped){
            // Created before the try so the finally block always has a list to resume; on a pass
            // with no mission that list is empty.
            List<TopicPartition> notFoundPartitions = Lists.newArrayList();
            try {
                SupplementaryTransmission transmission = supplementaryTransmissionService.getUnfinished();
                // This ten-second wait happens on every pass, with or without a mission, so a
                // mission starts at least ten seconds after it is read.
                pause();
                if (transmission == null) {
                    continue;
                }
                notFoundPartitions = Lists.newArrayList();
                Map<TopicPartition, Long> searchMap = Maps.newHashMap();
                for (TopicPartition tp : acquireAssignment()) {
                    searchMap.put(tp, transmission.getStartTime());
                }
                // For each partition Kafka returns the earliest offset whose timestamp is at or
                // after the target, or null when there is none.
                Map<TopicPartition, OffsetAndTimestamp> map = consumer.offsetsForTimes(searchMap);
                // seek each partition to the mission start; partitions without such an offset are paused
                for (Map.Entry<TopicPartition, OffsetAndTimestamp> e: map.entrySet()) {
                    OffsetAndTimestamp offsetAndTimestamp = e.getValue();
                    TopicPartition topicPartition = e.getKey();
                    if (offsetAndTimestamp == null) {
                        notFoundPartitions.add(topicPartition);
                        continue;
                    }
                    consumer.seek(topicPartition, offsetAndTimestamp.offset());
                }
                log.info("not found partitions size:{}", notFoundPartitions.size());
                // Paused partitions return nothing from poll, so partitions with no record after
                // the start are not read during this mission.
                consumer.pause(notFoundPartitions);

                AtomicLong count = new AtomicLong(0L);
                Long current = System.currentTimeMillis();
                int emptyCount = 0;
                // Counts down the non-empty polls in a row whose records all lie more than thirty
                // minutes past the end; empty polls neither count nor reset it, and any other
                // record resets it to the partition count. With four partitions, four such polls
                // in a row end the mission.
                int unFinishedCnt = searchMap.size();
                for (;;) {
                    ConsumerRecords<String, String> records = consumer.poll(500);
                    if (log.isDebugEnabled()) {
                        log.debug("pull from kafka,pull count:{}", records.count());
                    }
                    if (records.count() == 0) {
                        emptyCount ++;
                        // The test is strictly greater, so the eleventh empty poll in a row ends
                        // the mission; each poll waits up to 500 ms.
                        if (emptyCount > emptyPullCount) {
                            updateStatus(transmission, StatusType.FINISH);
                            log.info("supply mission finish\uff0ctotal count:{},cost:{}", count.get(), System.currentTimeMillis() - current);
                            break;
                        }
                        continue;
                    } else {
                        emptyCount = 0;
                        unFinishedCnt--;
                    }
                    for (final ConsumerRecord<String, String> record: records) {
                        // Records older than the start are not delivered but still reset the
                        // countdown.
                        if (record.timestamp() < transmission.getStartTime()) {
                            unFinishedCnt = searchMap.size();
                            continue;
                        }
                        // records more than 30 minutes past the mission end are skipped
                        if (record.timestamp() > transmission.getEndTime() + 30 * 60 * 1000) {
                            continue;
                        }
                        // Records between the end and thirty minutes past it are dropped but reset
                        // the countdown, so a mission only finishes once reading has moved well
                        // beyond its window.
                        if (record.timestamp() > transmission.getEndTime()) {
                            unFinishedCnt = searchMap.size();
                            continue;
                        }
                        unFinishedCnt = searchMap.size();
                        count.incrementAndGet();
                        // Once every worker is busy, the rejection handler blocks this polling
                        // thread until a worker frees up, so reading cannot outrun processing.
                        worker.execute(new Runnable() {
                            @Override
                            public void run() {
                                dataReceiver.handleMessage(record);
                            }
                        });
                        long currentCount = count.get();
                        // Logs progress once every 1000 dispatched records.
                        if (currentCount > 0 && currentCount % 1000 == 0) {
                            log.info("supply count now:{},cost:{}, recordTime:{}", currentCount, System.currentTimeMillis() - current);
                        }
                    }
                    if (unFinishedCnt <= 0) {
                        updateStatus(transmission, StatusType.FINISH);
                        log.info("supply mission finish\uff0ctotal count:{},cost:{}", count.get(), System.currentTimeMillis() - current);
                        break;
                    }
                }
            } catch (Exception ex){
                // A WakeupException raised by shutdown() also ends up here; the outer loop then
                // sees stopped, leaves, and closes the consumer.
                log.error("supply wrong", ex);
            } finally {
                try {
                    if (notFoundPartitions != null) {
                        // Makes the partitions paused for this mission readable again before the
                        // next mission seeks them.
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
     * Assignment only happens inside poll, so each round without partitions polls for 500 ms and
     * then waits ten seconds. Records returned by that poll are discarded, and run() seeks the
     * positions afterwards. Never returns an empty set.
     */
    private Set<TopicPartition> acquireAssignment() {
        while (true) {
            Set<TopicPartition> assignment = consumer.assignment();
            if (assignment == null || assignment.size() == 0) {
                log.info("not acquire the kafka assignment,will continue acquire");
                consumer.poll(500);
                pause();
            } else {
                return assignment;
            }
        }
    }

    /**
     * An interrupt only cuts the wait short; the caller carries on as normal.
     */
    private void pause() {
        try {
            Thread.sleep(pauseTimeMs);
        } catch (InterruptedException e) {

        }
    }


    /**
     * Sets the status code on the model and saves it through the service; run() calls this only
     * with FINISH.
     */
    private void updateStatus(SupplementaryTransmission transmission, StatusType statusType) {
        transmission.setStatus(statusType.getStatus());
        supplementaryTransmissionService.updateModel(transmission);
    }

}
