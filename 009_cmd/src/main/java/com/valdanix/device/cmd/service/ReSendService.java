/*
 * Resends stored commands that are still marked as having had no response. Each run loads every
 * SendRecord with status NORES. Records younger than ten minutes, or whose device is not reported
 * connected, are left alone. Records older than seven days are retired with status 99. The rest
 * are rebuilt as fresh cloud messages from the stored code, type, id and params and sent to the
 * device management service.
 */
package com.valdanix.device.cmd.service;

import com.alibaba.fastjson.JSON;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.device.cmd.dao.SendRecordDao;
import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dms.dto.DeviceStatus;
import com.valdanix.dto.Result;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReSendService {
    private final static Logger LOGGER = LoggerFactory.getLogger(ReSendService.class);
    @Autowired
    private SendRecordDao sendRecordDao;
    @Autowired
    private IDmsApiService dmsApiService;

    public void reSend() {
        List<SendRecord> sendRecords = sendRecordDao.findAllByStatusIs(SendRecord.NORES);
        LOGGER.info("reSend records: {}", JSON.toJSONString(sendRecords));
        for (SendRecord sendRecord : sendRecords) {
            long age = System.currentTimeMillis()- sendRecord.getReqTime();
            // The age check comes first, so the status lookup is only made for records past ten
            // minutes; records skipped here stay NORES for the next run.
            if (age>10*60*1000 && onlineStatus(sendRecord.getDeviceType() + sendRecord.getDeviceId())) {
                // 7*24*60*60*1000 is 604,800,000 ms, which fits in an int, so the product does not
                // overflow before the comparison with the long age.
                if (age>7*24*60*60*1000) {
                    sendRecord.setStatus(99);
                    sendRecordDao.save(sendRecord);
                    continue;
                }
                DeviceMsg msg = DeviceMsg.newMsgFromCloud(sendRecord.getMsgCode(),sendRecord.getDeviceType(),sendRecord.getDeviceId());
                msg.setParams(sendRecord.getParamMap());
                dmsApiService.sendMsg(msg);
                LOGGER.info("send to dms end, msg is {}", JSON.toJSONString(msg));
                // Records of other types are not changed here, so they are resent on later runs
                // while they stay NORES.
                if ("KLTXK".equals(sendRecord.getDeviceType())) {
                    // 2g设备指令重发策略 - 多次不会重发
                    sendRecordDao.delete(sendRecord);
                }
            }
        }
    }

    /**
     * The full id is the type followed by the device id, and a null response or one without a
     * status counts as offline.
     */
    private boolean onlineStatus(String deviceId) {
        Result<DeviceStatus> deviceStatus = dmsApiService.getDeviceStatus(deviceId);
        if (deviceStatus != null && deviceStatus.getRet() != null) {
            return deviceStatus.getRet().isConnected();
        }
        return false;
    }
}
