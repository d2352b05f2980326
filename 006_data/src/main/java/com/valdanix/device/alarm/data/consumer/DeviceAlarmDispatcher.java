/*
 * Decodes each Kafka message body as a JSON CacheMsgWrap, pulls out its IMsg and routes it by tag.
 * Vehicle GPS and vehicle alarm data go to OldDeviceAlarmProcService, device alarms go to
 * DeviceAlarmProcService, and any other tag is dropped without logging. Messages that decode to
 * null or carry no inner message are logged at warn level and skipped.
 */
package com.valdanix.device.alarm.data.consumer;

import com.alibaba.fastjson.JSON;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.alarm.data.service.DeviceAlarmProcService;
import com.valdanix.device.alarm.data.service.OldDeviceAlarmProcService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmDispatcher {

    private static Logger logger = LoggerFactory.getLogger(DeviceAlarmDispatcher.class);


    @Autowired
    private OldDeviceAlarmProcService oldDeviceAlarmProcService;

    @Autowired
    private DeviceAlarmProcService deviceAlarmProcService;


    public void handleMessage(String topic, String jsonMsg) {
        logger.trace("received published msg. topic:{}, msg:{}", topic, jsonMsg);
        // Malformed JSON makes fastjson throw here, and the exception propagates to the caller
        // rather than being logged.
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        if (wrap == null) {
            logger.warn("received msg is not CacheMsgWrap type");
            return;
        }
        IMsg msg = wrap.getMsg();
        if (msg == null) {
            logger.warn("received DeviceMessage is null");
            return;
        }

        processMsg(topic, jsonMsg, msg);
    }

    /**
     * 处理告警信息
     */
    private void processMsg(String topic, String jsonMsg, IMsg iMsg) {
        Object tag = iMsg.getTag();
        if (tag == null) {
            return;
        }

        // The tag must equal one of three enum names, and a tag that is not a String never equals
        // them. So valueOf below only ever sees a valid constant and cannot throw.
        boolean myMsg = (tag.equals(BusinessDataEnum.VEHICLE_GPS.name())
                || tag.equals(BusinessDataEnum.VEHICLE_ALRAM_DATA.name())
                || tag.equals(BusinessDataEnum.DEVICE_ALARM.name()));
        if (!myMsg) {
            return;
        }

        logger.info("processMsg, topic:{}, jsonMsg:{}", topic, jsonMsg);
        BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
        switch (e) {
            case VEHICLE_GPS:
            case VEHICLE_ALRAM_DATA:
                oldDeviceAlarmProcService.processAlarm(iMsg);
                break;
            case DEVICE_ALARM:
                // 处理设备告警
                deviceAlarmProcService.process(iMsg);
                break;
            default:
                break;
        }

    }

}
