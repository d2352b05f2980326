/*
 * Flattens alarm dtos into OmsHardwareAlarm objects, one per item with a non-empty name, and
 * publishes the whole batch as a single message on DEVICE_EVENT_HARDWARE via KafkaProducer. Dtos
 * without items and unnamed items are skipped, and the list is sent even when nothing is left in
 * it.
 */
package com.valdanix.device.alarm.data.service;

import com.google.common.base.Joiner;
import com.valdanix.device.alarm.data.dto.OmsHardwareAlarm;
import com.valdanix.device.alarm.data.producer.KafkaProducer;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.alarm.dto.DeviceAlarmItemDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DeviceAlarmPushService {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmPushService.class);
    // 发布的主题
    private static final String  TOPIC_DEVICE_EVENT_HARDWARE = "DEVICE_EVENT_HARDWARE";
    @Autowired
    private KafkaProducer producer;
    
    public void push(String deviceId, List<DeviceAlarmDto> dtoList) {
        // Fallback supplier code; substring throws if the device id is shorter than five
        // characters.
        String deviceType = deviceId.substring(0, 5);

        List<OmsHardwareAlarm> alarmList = new ArrayList<OmsHardwareAlarm>();
        for (DeviceAlarmDto dto : dtoList) {
            if (CollectionUtils.isEmpty(dto.getItemList())) {
                continue;
            }
            // Guava's Joiner throws NullPointerException on a null list or null element, so tenant
            // ids must be set first, as DeviceAlarmProcService.setTenant does.
            String tenantIds = Joiner.on(",").join(dto.getTenantIds());
            for (DeviceAlarmItemDto item : dto.getItemList()) {
                String alarmDesc = item.getName();
                if (StringUtils.isEmpty(item.getName())) {
                    continue;
                }
                OmsHardwareAlarm alarm = new OmsHardwareAlarm();
                alarm.setTenantIds(tenantIds);
                alarm.setDeviceId(deviceId);
                alarm.setFromHardware(true);
                alarm.setSentTime(System.currentTimeMillis());
                
                String supplierCode = item.getSupplierCode();
                if (StringUtils.isEmpty(supplierCode)) {
                    supplierCode = deviceType;
                }
                alarm.setSupplierCode(supplierCode);
                alarm.setTime(dto.getTime());
                alarm.setCode(item.getCode());
                alarm.setAlarmDesc(alarmDesc);
                // A map value counts as in alarm unless alarmedState is FALSE, with null counting
                // as alarm; any other value is parsed as text, so Boolean true or "TRUE" give true
                // and 1 or null give false.
                alarm.setInAlarm(item.getValue() instanceof Map ? !Boolean.FALSE.equals(dto.getAlarmedState())
                        : Boolean.parseBoolean(String.valueOf(item.getValue())));
                alarmList.add(alarm);
            }
        }
        
        long time = System.currentTimeMillis();
        // Any exception from the send reaches the caller unchanged.
        producer.send(TOPIC_DEVICE_EVENT_HARDWARE, alarmList);
        LOGGER.debug("[{}] publish cost[{}]", TOPIC_DEVICE_EVENT_HARDWARE, System.currentTimeMillis() - time);
    }
}
