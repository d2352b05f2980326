/*
 * Finds which earlier command a device reply belongs to by locating an unanswered SendRecord,
 * marking it answered with the current time, and returning its msgId. CmdSendServiceImpl writes
 * these records as NORES. Each successful lookup here consumes one, so a repeated call for the
 * same reply matches the next unanswered record or returns null.
 */
package com.valdanix.device.cmd.service.impl;

import com.valdanix.device.cmd.dao.SendRecordDao;
import com.valdanix.device.cmd.model.SendRecord;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class CmdMsgServiceImpl {
    @Autowired
    private SendRecordDao sendRecordDao;

    public String getMsgId(String deviceId, String deviceType, int runningNo) {
		// The stored runningNo holds only the low 16 bits, so callers must pass a value from 0 to
		// 65535 for a match.
		Query query = Query.query(Criteria.where("runningNo").is(runningNo));
		query.addCriteria(Criteria.where("deviceType").is(deviceType));
		query.addCriteria(Criteria.where("deviceId").is(deviceId));
        query.addCriteria(Criteria.where("status").is(SendRecord.NORES));
        // newest first, so an older unanswered record with the same 16-bit number is not taken
        query.with(Sort.by(Sort.Direction.DESC, "reqTime"));
        SendRecord sendRecord = sendRecordDao.findOne(query);
        // When nothing matches, null is returned, and the API layer still wraps it as a success.
        if (sendRecord != null) {
            sendRecord.setStatus(SendRecord.RES);
            sendRecord.setResTime(System.currentTimeMillis());
            sendRecordDao.save(sendRecord);
            return sendRecord.getMsgId();
        }
        return null;
    }

    public String getMsgId(String deviceType, String deviceId, String msgCode) {
		Query query = Query.query(Criteria.where("deviceType").is(deviceType));
		query.addCriteria(Criteria.where("deviceId").is(deviceId));
		query.addCriteria(Criteria.where("status").is(SendRecord.NORES));
		query.addCriteria(Criteria.where("msgCode").is(msgCode));
		// only records sent within the last 24 hours, oldest first
		query.addCriteria(Criteria.where("reqTime").gt(System.currentTimeMillis() - 1000 * 60 * 60 * 24));
        // Taking the oldest first pairs replies with sends in order when several commands with the
        // same code are pending.
        query.with(Sort.by(Sort.Direction.ASC, "reqTime"));
        SendRecord sendRecord = sendRecordDao.findOne(query);
        if (sendRecord != null) {
            sendRecord.setStatus(SendRecord.RES);
            sendRecord.setResTime(System.currentTimeMillis());
            sendRecordDao.save(sendRecord);
            return sendRecord.getMsgId();
        }
        return null;
    }

}
