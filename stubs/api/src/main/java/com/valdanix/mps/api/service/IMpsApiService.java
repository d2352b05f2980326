/*
 * STAND-IN: API of the message push service (MPS), another product. Written from its caller (023's
 * KafkaPublishHandler): putToQueue hands one message on to MPS's queue.
 */
package com.valdanix.mps.api.service;

import com.valdanix.mps.api.dto.MyMsg;

public interface IMpsApiService {

    void putToQueue(MyMsg msg);
}
