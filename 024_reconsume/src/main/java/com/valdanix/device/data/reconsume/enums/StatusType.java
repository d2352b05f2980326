/*
 * Maps each task state to the integer code stored in a task's status field.
 */
package com.valdanix.device.data.reconsume.enums;

/**
 * 补数任务状态
 */
public enum StatusType {

    NEW(0), RUNING(1), FINISH(2);

    private final Integer status;

    StatusType(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
}
