/*
 * Sends one command to a device through the device management service, first recording it for
 * later resend depending on the device type. For BB808 devices it adds the phone number and a
 * running number from the BB808 client to the params and saves a NORES record. For KLTXK devices
 * it saves a record only when the device is not reported connected. Errors in these recording
 * steps are logged and swallowed, so the message is still sent. An error in the final send
 * propagates to the caller. The param map is changed in place and is the same map set on the
 * outgoing message.
 */
package com.valdanix.device.cmd.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.bb808.data.ui.service.IBB808DataFeignClient;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.device.cmd.dao.SendRecordDao;
import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CmdSendServiceImpl {
    private static Logger logger = LoggerFactory.getLogger(CmdSendServiceImpl.class);
    
    @Autowired
    private IBB808DataFeignClient bb808Client;
    
    @Autowired
    private IDmsApiService dmsApiService;

    @Autowired
    private SendRecordDao sendRecordDao;

    public void send(String targetDeviceType, String targetDeviceId, String msgCode, String msgId, Map<String,Object> paramMap) {
        // BB808指令带流水号记录，供重发使用
        if ("BB808".equals(targetDeviceType)) {
            paramMap.put("phoneNo",targetDeviceId);
            try {
                int runningNo = bb808Client.generateRunningNo().getRet();
                paramMap.put("cmdRunningNo",runningNo);
                // Only the low 16 bits go into the record while the params keep the full value;
                // for example 70000 is stored as 4464.
                runningNo = runningNo & 0xffff;
                // The record id is device id plus message code, so saving a newer BB808 command
                // with the same code for the same device replaces the older record.
                SendRecord sendRecord = new SendRecord(targetDeviceId+msgCode,msgId,targetDeviceId,targetDeviceType,msgCode,runningNo,
                    SendRecord.NORES,System.currentTimeMillis(),paramMap);
                sendRecordDao.save(sendRecord);
            }catch(Exception e){
                logger.error("CmdSendServiceImpl send error :" + e.toString(), e);
            }
        }
        if ("KLTXK".equals(targetDeviceType)) {
            // 2g设备指令策略 - 设备不在线时记录指令，待上线后重发
            try {
                Result<DeviceStatus> deviceStatus = dmsApiService.getDeviceStatus(targetDeviceType+targetDeviceId);
                // A null Result throws here, which is caught below and skips recording.
                if (deviceStatus.getRet()==null || !deviceStatus.getRet().isConnected()) {
                    // These records are keyed by device id plus msgId, so a null msgId gives an id
                    // ending in "null".
                    SendRecord sendRecord = new SendRecord(targetDeviceId+msgId, msgId,targetDeviceId,targetDeviceType,msgCode,
                        0,SendRecord.NORES,System.currentTimeMillis(),paramMap);
                    sendRecordDao.save(sendRecord);
                }
            }catch(Exception e){
                logger.error("CmdSendServiceImpl klt2g send error :" + e.toString(), e);
            }
        }
        // The message is sent whatever the recording steps did, including when the device is
        // offline.
        DeviceMsg msg = DeviceMsg.newMsgFromCloud(msgCode,targetDeviceType,targetDeviceId);
        msg.setParams(paramMap);
        dmsApiService.sendMsg(msg);
        logger.info("send to dms end, msg is {}", JSON.toJSONString(msg));
    }
    
    
    
}
