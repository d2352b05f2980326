/*
 * Builds the topic name for processed device data, e.g. "temp" gives "PROCESSED.temp".
 */
package com.valdanix.device.data.api;

/**
 * 消息主题
 * 处理后的设备数据提交到topic
 *
 */
public class ProcedDataTopic {

    public static String TOPIC_FORMAT = "PROCESSED.%s";

    public static String getByDataType(String dataType) {
        return String.format(TOPIC_FORMAT, dataType);
    }
}
