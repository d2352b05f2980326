/*
 * String constants for event categories, each equal to its own name.
 */
package com.valdanix.device.hk.mq.common;

public interface EventType {
    String GPS = "GPS";
    String OIL = "OIL";
    String ALARM = "ALARM";
    String EVIDENCE = "EVIDENCE";
    String COLLECTION = "COLLECTION";
}
