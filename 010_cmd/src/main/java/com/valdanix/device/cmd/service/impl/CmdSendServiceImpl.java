/*
 * Sends a command to a device through the DMS API, first recording it when a reply will need
 * matching. For BB808 devices the phone number is added to the params. If a msgId is given, a
 * running number is fetched from the BB808 data service, put in the params as cmdRunningNo, and
 * saved in a NORES SendRecord for CmdMsgServiceImpl to resolve later. Recording failures are only
 * logged, so the message is still sent without a record.
 */
package com.valdanix.device.cmd.service.impl;

import com.alibaba.fastjson.JSON;
import com.valdanix.bb808.data.ui.service.IBB808DataFeignClient;
import com.valdanix.das.msg.DeviceMsg;
import com.valdanix.device.cmd.dao.SendRecordDao;
import com.valdanix.device.cmd.model.SendRecord;
import com.valdanix.dms.api.service.IDmsApiService;
import com.valdanix.dto.Result;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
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

    public void send(String targetDeviceType, String targetDeviceId, String msgCode, String msgId, Map<String, Object> paramMap) {
        if ("BB808".equals(targetDeviceType)) {
            // The device id is written into paramMap, so the caller's map is changed and must be
            // modifiable.
            paramMap.put("phoneNo", targetDeviceId);
            if (StringUtils.isNotBlank(msgId)) {
                try {
                    Result<Integer> r = bb808Client.generateRunningNo();
                    // getRet is unboxed to int; a null value throws here, and the record is
                    // skipped.
                    int runningNo = r.getRet();
                    paramMap.put("cmdRunningNo", runningNo);
                    // the record keeps only the low 16 bits of the running number
                    runningNo = runningNo & 0xFFFF;
                    SendRecord sendRecord = new SendRecord(msgId, targetDeviceId, targetDeviceType, msgCode, runningNo, SendRecord.NORES, System.currentTimeMillis());
                    sendRecordDao.save(sendRecord);
                } catch (Exception e) {
                    logger.error("CmdSendServiceImpl send error :" + e.toString(), e);
                }
            }
        }
        // Every device type reaches this point, whether or not a record was saved.
        DeviceMsg msg = DeviceMsg.newMsgFromCloud(msgCode, targetDeviceType, targetDeviceId);
        msg.setParams(paramMap);
        dmsApiService.sendMsg(msg);
        logger.info("send to dms end, msg is {}", JSON.toJSONString(msg));
    }

}
