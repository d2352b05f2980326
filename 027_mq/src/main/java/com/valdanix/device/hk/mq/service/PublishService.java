/*
 * Sends one business map to an HTTP endpoint chosen by message type, and keeps a FailRecord when
 * sending fails. AlarmService and GpsService call publish with the maps they build.
 */
package com.valdanix.device.hk.mq.service;

import com.google.common.collect.Lists;
import com.valdanix.device.hk.mq.dao.FailRecordDao;
import com.valdanix.device.hk.mq.model.FailRecord;
import com.valdanix.device.util.rest.RestTemplateUtils;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PublishService {
    public static final Logger LOGGER = LoggerFactory.getLogger(PublishService.class);

    public static final String GPS_OIL_URI = "/device/data/vehicle/gpsOil/addBatch";
    /**
     * The %s is filled with the message type in publish.
     */
    public static final String ALARM_URI = "/device/data/server/vehicle/alarm/addBatch?type=%s";

    @Value("${address.gps.http.server}")
    String gpsAddress;

    @Value("${address.alarm.http.server}")
    String alarmAddress;

    @Autowired
    private FailRecordDao failRecordDao;

    /**
     * A null map means the caller dropped the message, so nothing is sent. The map is wrapped in a
     * one-element list for the batch endpoints. GPS and OIL go to gpsAddress; ALARM, EVIDENCE and
     * COLLECTION go to alarmAddress with the type in the query, for example ?type=ALARM. Any other
     * type posts nothing but is still logged.
     */
    public void publish(Map<String, Object> businessParamMap, String msgType) {
        if (businessParamMap == null) {
            return;
        }
        List<Map<String, Object>> list = Lists.newArrayList();
        list.add(businessParamMap);
        try {
            switch (msgType) {
                case "GPS":
                case "OIL":
                    RestTemplateUtils.post(gpsAddress + GPS_OIL_URI, list);
                    break;
                case "ALARM":
                case "EVIDENCE":
                case "COLLECTION":
                    RestTemplateUtils.post(alarmAddress + String.format(ALARM_URI, msgType), list);
                    break;
            }
            LOGGER.info(businessParamMap.toString());
        } catch (Exception e) {
            // Any exception from the post is caught. The map is saved with its type and the
            // current time in milliseconds through failRecordDao, and no retry happens here.
            LOGGER.error(e.toString(), e);
            FailRecord failRecord = new FailRecord();
            failRecord.setBusinessMap(businessParamMap);
            failRecord.setMsgType(msgType);
            failRecord.setOccurTime(System.currentTimeMillis());
            failRecordDao.save(failRecord);
            LOGGER.info("backup 1 record");
        }
    }

}
