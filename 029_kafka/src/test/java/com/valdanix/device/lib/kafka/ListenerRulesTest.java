/*
 * Checks, against a mocked SimpleConsumer, how the per-record and the batch listener base commit
 * and seek after handling only part of one batch from partition t-0. Each test builds a fresh mock
 * whose config sets or omits enable.auto.commit, runs onProcessAndConfirm once, then verifies the
 * exact doCommitSync maps and seek calls. Each expected commit is the next offset to read, one
 * past the last handled record.
 */
package com.valdanix.device.lib.kafka;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.valdanix.device.lib.kafka.consumer.SimpleConsumer;
import com.valdanix.device.lib.kafka.listener.AbsKafkaMsgListener;
import com.valdanix.device.lib.kafka.listener.BatchAbsKafkaMsgListener;
import com.valdanix.util.kafka.consumer.SimpleConsumerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.OffsetAndMetadata;
import org.apache.kafka.common.TopicPartition;
import org.junit.jupiter.api.Test;

/**
 * Commit and seek of both listener bases when the listener handles only part of a batch (offsets 5, 6, 7).
 */
class ListenerRulesTest {
    private static final TopicPartition TP = new TopicPartition("t", 0);

    private static ConsumerRecords<String, String> batch() {
        List<ConsumerRecord<String, String>> list = new ArrayList<>();
        for (long offset = 5; offset <= 7; offset++) {
            list.add(new ConsumerRecord<>("t", 0, offset, null, "v" + offset));
        }
        return new ConsumerRecords<>(Map.of(TP, list));
    }

    private static SimpleConsumer consumer(String autoCommit) {
        SimpleConsumerConfig config = new SimpleConsumerConfig("127.0.0.1:1", "c", "g");
        // Null leaves enable.auto.commit out of the config, which the listeners treat as auto
        // commit on.
        if (autoCommit != null) {
            config.put("enable.auto.commit", autoCommit);
        }
        SimpleConsumer consumer = mock(SimpleConsumer.class);
        when(consumer.getConfig()).thenReturn(config);
        return consumer;
    }

    /**
     * The commit map names the next record to read, so having handled offset 5 is expected as
     * commit(6).
     */
    private static Map<TopicPartition, OffsetAndMetadata> commit(long offset) {
        return Collections.singletonMap(TP, new OffsetAndMetadata(offset));
    }

    /**
     * Listener that decides per offset whether a record is handled (true), refused (false) or
     * failed (throws).
     */
    private static AbsKafkaMsgListener perRecord(Function<Long, Boolean> handled) {
        return new AbsKafkaMsgListener() {
            @Override
            protected boolean handleMessage(ConsumerRecord<String, String> record) {
                return handled.apply(record.offset());
            }
        };
    }

    @Test
    void perRecordListenerCommitsEachHandledRecordAndSeeksBackToTheFirstRefused() {
        SimpleConsumer consumer = consumer("false");
        // Only 5 is handled, so 5 + 1 = 6 is committed and the consumer seeks back to 6. Neither 7
        // nor 8 is committed, so nothing after the first refusal counts as done.
        perRecord(offset -> offset == 5).onProcessAndConfirm(consumer, batch());
        verify(consumer).doCommitSync(commit(6));
        verify(consumer).seek(TP, 6);
        verify(consumer, never()).doCommitSync(commit(7));
        verify(consumer, never()).doCommitSync(commit(8));

        // auto commit (unset counts as on): neither commit nor seek
        consumer = consumer(null);
        perRecord(offset -> false).onProcessAndConfirm(consumer, batch());
        verify(consumer, never()).doCommitSync(any());
        verify(consumer, never()).seek(any(), anyLong());
    }

    @Test
    void perRecordListenerSeeksBackToARecordWhoseHandlingThrew() {
        SimpleConsumer consumer = consumer("false");
        // Handling 6 throws, yet onProcessAndConfirm returns normally, so the exception is caught
        // inside it. 5 is committed as 6 and 6 is sought for a retry, while 7 is never committed
        // although its handler would return true.
        perRecord(offset -> {
            if (offset == 6) {
                throw new IllegalStateException("bad record");
            }
            return true;
        }).onProcessAndConfirm(consumer, batch());
        verify(consumer).doCommitSync(commit(6));
        verify(consumer).seek(TP, 6);
        verify(consumer, never()).doCommitSync(commit(8));
    }

    /**
     * The handled value is reported as the last handled offset of the batch, or null for none.
     */
    private static void batchHandled(SimpleConsumer consumer, Long handled) {
        new BatchAbsKafkaMsgListener() {
            @Override
            protected Long handleMessage(TopicPartition partition, List<ConsumerRecord<String, String>> recordList) {
                return handled;
            }
        }.onProcessAndConfirm(consumer, batch());
    }

    @Test
    void batchListenerCommitsUpToTheReportedOffsetAndSeeksToTheRest() {
        SimpleConsumer part = consumer("false");
        // Last handled 6: commit 6 + 1 = 7 and seek to 7, so record 7 is read again.
        batchHandled(part, 6L);
        verify(part).doCommitSync(commit(7));
        verify(part).seek(TP, 7);

        SimpleConsumer none = consumer("false");
        batchHandled(none, null);
        // Null means nothing was handled: seek back to the batch's first offset 5 and commit
        // nothing.
        verify(none).seek(TP, 5);
        verify(none, never()).doCommitSync(any());

        SimpleConsumer beyond = consumer("false");
        batchHandled(beyond, 100L);
        // 100 lies past the batch and is capped at its end, 7 + 1 = 8, with no seek since nothing
        // is left.
        verify(beyond).doCommitSync(commit(8));
        verify(beyond, never()).seek(any(), anyLong());

        SimpleConsumer auto = consumer("true");
        // With auto commit set to true, the reported offset leads to neither a commit nor a seek.
        batchHandled(auto, 5L);
        verify(auto, never()).doCommitSync(any());
        verify(auto, never()).seek(any(), anyLong());
    }
}
