/*
 * Maps one message that failed to send to a document in the fail_record collection, keeping its
 * type, its business data as a key-value map and the time it occurred.
 */
package com.valdanix.device.hk.mq.model;

import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * Description: 发送失败的消息, 由重发任务重发
 */
@Document("fail_record")
public class FailRecord {

    /**
     * Document key, which Spring Data fills in when a record is saved without one.
     */
    @Id
    private String id;

    private Map<String, Object> businessMap;

    private String msgType;

    private long occurTime;

    public Map<String, Object> getBusinessMap() {
        return businessMap;
    }

    public void setBusinessMap(Map<String, Object> businessMap) {
        this.businessMap = businessMap;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }
}
