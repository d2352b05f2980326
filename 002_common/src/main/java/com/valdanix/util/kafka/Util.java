/*
 * Formats a consumer record's epoch-millisecond timestamp as local time, to the second.
 */
package com.valdanix.util.kafka;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.kafka.clients.consumer.ConsumerRecord;

public class Util {

    /**
     * 记录的时间戳, 格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getTimestamp(ConsumerRecord<?, ?> record) {
        return DateFormatUtils.format(record.timestamp(), "yyyy-MM-dd HH:mm:ss");
    }
}
