package com.valdanix.device.data.reconsume.consumer;

import com.valdanix.device.data.reconsume.dto.SupplementaryTransmission;

/**
 * 开启补传任务
 *
 */
public interface InitReConsume {

    /**
     * 开启补传任务
     *
     * @param supplementaryTransmission
     */
    void start(final SupplementaryTransmission supplementaryTransmission);
}
