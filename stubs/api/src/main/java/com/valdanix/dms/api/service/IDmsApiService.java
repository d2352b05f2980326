/*
 * STAND-IN: API of the device management service (DMS), another product that commands devices. Written
 * from its callers (cmd's CmdSendServiceImpl and ReSendService): sendMsg hands a command to DMS for its
 * target device; getDeviceStatus answers the connection state of a device (full id: type + device id).
 */
package com.valdanix.dms.api.service;

import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;

public interface IDmsApiService {

    void sendMsg(DeviceMsg msg);

    Result<DeviceStatus> getDeviceStatus(String deviceId);
}
