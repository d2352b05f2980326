/*
 * Gives each partition's records to a subclass as one batch. Under manual commit it commits or
 * rewinds from the offset the subclass reports as its last success. Auto-commit is assumed when
 * the setting is absent, and in that case the returned offset is ignored. A null or too-low result
 * rewinds to the first record. A result inside the batch commits and seeks just past it, and a
 * result at or beyond the last record commits the whole batch.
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

public abstract class BatchAbsKafkaMsgListener implements IKafkaMsgListener {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    // 记录消费进度
    // 返回成功的offset, null表示全部消费者消费失败
    protected abstract Long handleMessage(TopicPartition partition, List<ConsumerRecord<String, String>> recordList);


    @Override
    public void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        Object autoCommitValue = consumer.getConfig().get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG);
        boolean isAutoCommit = (autoCommitValue == null) ? true : Boolean.parseBoolean(autoCommitValue.toString());
        List<ConsumerRecord<String, String>> recordList = null;
        Long firstOffset = null;
        Long lastOffset = null;
        Long successfulOffset = null;

        for (TopicPartition partition : records.partitions()) {
            // 批次消费并返回处理成功的最后一条记录的offset
            recordList = records.records(partition);
            successfulOffset = handleMessage(partition, recordList);

            if(isAutoCommit) {
                continue;
            }

            firstOffset = recordList.get(0).offset();
            lastOffset = recordList.get(recordList.size() - 1).offset();
            // 异常
            if (successfulOffset == null || successfulOffset < firstOffset) {
                // Null means nothing succeeded. With offsets 100 to 104, a return of 99 also
                // counts as none, so the partition seeks back to 100 and nothing is committed.
                consumer.seek(partition, firstOffset);
                logger.info("topic[{}] partition[{}] to offset[{}]: processed none", partition.topic(), partition.partition(), firstOffset);

                continue;
            }
            // 处理
            if (successfulOffset >= firstOffset && successfulOffset < lastOffset) {
                // 确认这条及之前的记录已处理
                consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(successfulOffset + 1)));
                // The seek makes the next poll resume at the first unprocessed record: a return of
                // 102 commits 103 and seeks to 103, so 103 and 104 are delivered again.
                consumer.seek(partition, successfulOffset + 1);
                logger.info("topic[{}] partition[{}] to offset[{}]: processed part", partition.topic(), partition.partition(), successfulOffset);
            } else {
                // Reached when the result is at or past the last offset: a return of 104, or
                // anything larger, commits 105.
                consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(lastOffset + 1)));
                logger.info("topic[{}] partition[{}] to offset[{}]: processed all", partition.topic(), partition.partition(), lastOffset);
            }
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        // ignore
    }
}
