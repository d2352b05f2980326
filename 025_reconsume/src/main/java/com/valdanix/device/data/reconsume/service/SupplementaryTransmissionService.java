/*
 * Starts each replay request on its own new thread, so the HTTP caller returns at once while the
 * injected InitReConsume does the long-running work.
 */
package com.valdanix.device.data.reconsume.service;

import com.valdanix.device.data.reconsume.consumer.InitReConsume;
import com.valdanix.device.data.reconsume.dto.SupplementaryTransmission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SupplementaryTransmissionService {

    @Autowired
    private InitReConsume initReConsume;

    /**
     * 初始化补传任务
     *
     * @param supplementaryTransmission
     */
    public void init(final SupplementaryTransmission supplementaryTransmission) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs for the whole replay, and any exception it throws ends only this thread.
                initReConsume.start(supplementaryTransmission);
            }
        }).start();
    }
}
