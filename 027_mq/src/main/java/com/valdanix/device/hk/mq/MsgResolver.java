/*
 * Registers a simple message resolver for the framework's Netty channel. Both conversions return
 * null, so no bytes become messages here and no message becomes bytes.
 */
package com.valdanix.device.hk.mq;

import com.valdanix.das.msg.IMsg;
import com.valdanix.das.simple.ISimpleMsgResolver;

import io.netty.channel.ChannelHandlerContext;

import java.nio.ByteBuffer;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgResolver implements ISimpleMsgResolver {
    private final Logger logger = LoggerFactory.getLogger(MsgResolver.class);

    @Override
    public List<IMsg> bufToMsg(ChannelHandlerContext ctx, ByteBuffer buffer) {
        return null;
    }

    @Override
    public ByteBuffer msgToBuf(IMsg msg) {
        return null;
    }
}
