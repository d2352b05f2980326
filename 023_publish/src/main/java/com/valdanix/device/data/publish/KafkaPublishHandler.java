/*
 * Passes each MyMsg to the MPS API service's queue through putToQueue and logs the message with
 * the milliseconds that call took, using the named worker pool settings given in config.
 */
package com.valdanix.device.data.publish;

import com.valdanix.device.data.api.handler.AbstractAsyncHandler;
import com.valdanix.device.data.api.handler.HandlerConfig;
import com.valdanix.mps.api.dto.MyMsg;
import com.valdanix.mps.api.service.IMpsApiService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class KafkaPublishHandler extends AbstractAsyncHandler<MyMsg> {
    private Logger log = LoggerFactory.getLogger(KafkaPublishHandler.class);

    @Autowired
    private IMpsApiService mpsApiService;

    /**
     * Sets the base handler's pool to four threads, with room for up to 10000 queued messages.
     */
    protected void config(HandlerConfig config) {
        config.setPoolName("kafka publish async handler");
        config.setPoolSize(4);
        config.setQueueSize(10000);
    }

    @Override
    protected void handle(MyMsg t) {
        // The elapsed time logged below covers only the putToQueue call.
        long current = System.currentTimeMillis();
        mpsApiService.putToQueue(t);
        log.info("publish msg to kafka:{},cost:{}", t,
                System.currentTimeMillis() - current);
    }
}
