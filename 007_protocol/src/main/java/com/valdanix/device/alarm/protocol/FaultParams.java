/*
 * Holds the key that names fault content, the counterpart of AlarmParams.CONTENT.
 */
package com.valdanix.device.alarm.protocol;

public interface FaultParams {
    
    static final String CONTENT = "fault";

}
