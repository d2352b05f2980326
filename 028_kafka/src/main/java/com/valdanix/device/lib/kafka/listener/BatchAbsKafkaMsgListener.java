/*
 * Splits each polled batch by partition, hands each partition's records to the subclass, and when
 * auto commit is off uses the returned offset to commit and reposition. A result that is null or
 * before the first record seeks back to the first record, so the whole list is read again. A
 * result inside the list commits up to it and seeks just past it. A result at or beyond the last
 * record commits result + 1. With auto commit on, the returned offset is ignored.
 */
package com.valdanix.device.lib.kafka.listener;

import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;

import java.util.Collections;
import java.util.List;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BatchAbsKafkaMsgListener implements IKafkaMsgListener{
    
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Returns the offset of the last record handled for this partition, or null if none was
     * handled; it is read only when auto commit is off.
     */
    protected abstract Long handleMessage(TopicPartition partition,List<ConsumerRecord<String, String>> recordList);

    @Override
    public void onFailed(Throwable throwable) {
    }
    
    @Override
    public void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        Object autoCommitValue = consumer.getConfig().get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG);
        // A missing setting counts as auto commit on, matching Kafka's default, and any value
        // other than "true" (ignoring case) turns it off.
        boolean autoCommit = autoCommitValue == null || Boolean.parseBoolean(autoCommitValue.toString());
        List<ConsumerRecord<String, String>> recordList = null;
        Long firstOffset = null , lastOffset = null , resultOffset = null;
        for (TopicPartition partition : records.partitions()) {
            recordList = records.records(partition);
            resultOffset = handleMessage(partition, recordList);
            if (autoCommit) {
                continue;
            }
            // Each partition returned by partitions() has at least one record, so the first and
            // last elements exist.
            firstOffset = recordList.get(0).offset();
            lastOffset = recordList.get(recordList.size() - 1).offset();
            // Example: records 10..19 with a result of null or 9 seek to 10, so the next poll
            // returns all ten records again.
            if (resultOffset == null || resultOffset < firstOffset) { //表示没有一条被处理,则需要从本次拉取记录第一行进行seek
                consumer.seek(partition, firstOffset);
                logger.info("topic[{}] partition[{}] to offset[{}]: processed none", partition.topic(),
                        partition.partition(), firstOffset);
            } else if (resultOffset >= firstOffset && resultOffset < lastOffset) { //表示处理了一部分，则需要提交处理了的一部分，并seek从未处理的offset开始拉取记录
                // Example: records 10..19 with result 14 commit 15 and seek to 15, the first record
                // not handled.
                consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(resultOffset + 1)));
                consumer.seek(partition, resultOffset + 1);
                logger.info("topic[{}] partition[{}] to offset[{}]: processed part", partition.topic(),
                        partition.partition(), resultOffset);
            } else { //表示全部都处理了，则需要全部提交
                // Example: records 10..19 with a result of 19 commit 20; the committed offset
                // names the next record to read, hence the + 1. No seek is needed, because the
                // consumer's position is already past 19.
                consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(resultOffset + 1)));
                logger.info("topic[{}] partition[{}] to offset[{}]: processed all", partition.topic(),
                        partition.partition(), resultOffset + 1);
            }
        }
    }
}
