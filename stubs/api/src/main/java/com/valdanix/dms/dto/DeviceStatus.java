/*
 * STAND-IN: connection state of a device as the device management service (DMS), another product,
 * answers it. Written from its callers (cmd's CmdSendServiceImpl and ReSendService): isConnected.
 */
package com.valdanix.dms.dto;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean connected;

    public DeviceStatus(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
