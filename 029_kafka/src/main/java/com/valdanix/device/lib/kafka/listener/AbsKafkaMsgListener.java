/*
 * Hands each polled record, partition by partition, to a subclass and manages offsets by the
 * consumer's commit mode. Under auto-commit every record is visited and failures are only logged.
 * Under manual commit, a success commits that record's offset plus one. A false result or an
 * exception seeks the partition back to that record and abandons the partition's remaining
 * records, so they are fetched again by the next poll.
 */
package com.valdanix.device.lib.kafka.listener;

import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;

import java.util.Collections;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsKafkaMsgListener implements IKafkaMsgListener {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    protected abstract boolean handleMessage(ConsumerRecord<String, String> record);

    @Override
    public void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> records) {
        if (records == null) {
            return;
        }
        Object autoCommitValue = consumer.getConfig().get(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG);
        // A missing setting counts as auto-commit. Otherwise the value's string is parsed, so
        // anything other than "true" (in any case) means manual commit.
        boolean isAutoCommit = (autoCommitValue == null) ? true : Boolean.parseBoolean(autoCommitValue.toString());
        String logSuccessFormat = "topic %s partition %s method %s cost %s ms";
        for (TopicPartition partition : records.partitions()) {
            for (ConsumerRecord<String, String> record : records.records(partition)) {
                try {
                    long start = System.currentTimeMillis();
                    boolean isConsumerSuccess = handleMessage(record);
                    logger.info(String.format(logSuccessFormat, partition.topic(), partition.partition(), "handlerMessage", System.currentTimeMillis() - start));
                    //自动提交
                    if (isAutoCommit) {
                        // nothing
                    } else {
                        //手动提交
                        if (isConsumerSuccess) {
                            // The committed offset is the next one to read, so finishing record 41
                            // commits 42.
                            consumer.doCommitSync(Collections.singletonMap(partition, new OffsetAndMetadata(record.offset() + 1)));
                            logger.info(String.format(logSuccessFormat, partition.topic(), partition.partition(), "doCommitSync", System.currentTimeMillis() - start));
                        } else {
                            // Example: with records 10, 11 and 12 where 11 fails, 10 is committed
                            // as 11 and the partition seeks to 11. Record 12 is skipped here and
                            // comes back with 11 on the next poll.
                            consumer.seek(partition, record.offset());
                            logger.info(String.format(logSuccessFormat, partition.topic(), partition.partition(), "seek", System.currentTimeMillis() - start));
                            break;
                        }
                    }
                } catch (Exception e) {
                    logger.error("consumer hit exception:" + e.getMessage(), e);
                    //手动提交: 与处理失败相同, 回到这条记录重新消费
                    if (!isAutoCommit) {
                        consumer.seek(partition, record.offset());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(Throwable t) {
    }
}
