/*
 * STAND-IN: message type of the message push service's (MPS) API, another product. It carries what
 * its users hand on: the Kafka topic, the record key and the message text.
 */
package com.valdanix.mps.api.dto;

import java.io.Serializable;

public class MyMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private String topic;

    private String key;

    private String msg;

    public MyMsg() {
    }

    public MyMsg(String topic, String key, String msg) {
        this.topic = topic;
        this.key = key;
        this.msg = msg;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "MyMsg{topic=" + topic + ", key=" + key + ", msg=" + msg + "}";
    }
}
