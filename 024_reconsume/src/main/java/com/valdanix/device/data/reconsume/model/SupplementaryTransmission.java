package com.valdanix.device.data.reconsume.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 补数任务: 重放 startTime 到 endTime (毫秒) 之间的 kafka 数据, status 见 StatusType
 */
@Document
public class SupplementaryTransmission {

    @Id
    private String id;

    private Long startTime;

    private Long endTime;

    private Integer status;

    public Long getStartTime() {
        return startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
