/*
 * Registers an inbound message processor that returns false for every message, whatever the
 * message or the hasThrow flag.
 */
package com.valdanix.device.hk.mq;

import com.valdanix.das.core.InboundMsgProcessor;
import com.valdanix.das.msg.IMsg;

import org.springframework.stereotype.Component;

@Component
public class MsgProcessor implements InboundMsgProcessor {

    @Override
    public boolean processInboundMsg(IMsg msg, boolean hasThrow) {
        return false;
    }
}
