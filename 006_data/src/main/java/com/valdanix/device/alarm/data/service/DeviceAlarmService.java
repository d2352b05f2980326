/*
 * Saves each named alarm item as its own MongoDB document in a collection named for the day of the
 * parent report's time. Before each save it makes sure the collection has hashed indexes on time
 * and deviceId, keeping indexed names in a central cache set so later saves skip the build. Fields
 * follow the push path, plus alarmStatus and optional tag1, tag2 and tenantCode taken from a map
 * value.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.mongodb.client.model.IndexOptions;
import com.valdanix.device.alarm.data.model.DeviceAlarm;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.alarm.dto.DeviceAlarmItemDto;
import com.valdanix.util.redis.ICentralCacheService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DeviceAlarmService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmService.class);
    /**
     * Stored as alarmStatus on every document except those whose report has alarmedState false.
     */
    private static final Integer STATUS_ALARM = 1;
    /**
     * Central cache set listing collection names whose indexes have already been built.
     */
    private static final String   EXIST_INDEX = "mongo:device:alarm:existIndex";
    @Autowired
    private ICentralCacheService ccs;
    @Autowired
    private MongoTemplate mongoTemplate;
    
    public void save(String deviceId, List<DeviceAlarmDto> dtoList) {
    
        String deviceType = deviceId.substring(0, 5);
    
        for (DeviceAlarmDto dto : dtoList) {
            if (CollectionUtils.isEmpty(dto.getItemList())) {
                continue;
            }
            String tenantIds = Joiner.on(",").join(dto.getTenantIds());
            // alarmedState false gives null; null or true gives 1.
            Integer alarmStatus = (dto.getAlarmedState() != null && !dto.getAlarmedState()) ? null : STATUS_ALARM;
            for (DeviceAlarmItemDto item : dto.getItemList()) {
                String alarmDesc = item.getName();
                if (StringUtils.isEmpty(alarmDesc)) {
                    continue;
                }
                DeviceAlarm alarm = new DeviceAlarm();
                alarm.setTenantIds(tenantIds);
                alarm.setDeviceId(deviceId);
                alarm.setTime(dto.getTime());
                // Stored as a string of epoch milliseconds, unlike the Long used in the push path.
                alarm.setSentTime(String.valueOf(System.currentTimeMillis()));
                alarm.setCode(item.getCode());
                alarm.setAlarmDesc(alarmDesc);
                alarm.setAlarmStatus(alarmStatus);
                if (!StringUtils.isEmpty(item.getSupplierCode())) {
                    alarm.setSupplierCode(item.getSupplierCode());
                } else {
                    alarm.setSupplierCode(deviceType);
                }
                if (item.getFromHardware() != null) {
                    alarm.setFromHardware(item.getFromHardware());
                } else {
                    alarm.setFromHardware(true);
                }
                // Tags are read only from a map value; the cast needs it to be a fastjson
                // JSONObject, and absent keys leave the matching field unset.
                if (item.getValue() instanceof Map) {
                    JSONObject valueObject = (JSONObject)item.getValue();
                    if (valueObject != null) {
                        String tag1 = null;
                        if (valueObject.get("tag1") != null) {
                            tag1 = valueObject.get("tag1").toString();
                            alarm.setTag1(tag1);
                        }
                        String tag2 = null;
                        if (valueObject.get("tag2") != null) {
                            tag2 = valueObject.get("tag2").toString();
                            alarm.setTag2(tag2);
                        }
                        String tenantCode = null;
                        if (valueObject.get("tenantCode") != null) {
                            tenantCode = valueObject.get("tenantCode").toString();
                            alarm.setTenantCode(tenantCode);
                        }
        
                    }
                }
                // 按天获取collectionName
                String colName = CollectionService.getName(new Date(dto.getTime()));
                // 创建Index
                createIndex(colName);
                // The collection comes from the dto's day, so one report lands in one collection;
                // createIndex runs before every save but returns early once the name is cached.
                mongoTemplate.save(alarm, colName);
            }
        }
    }
    
    public void createIndex(String colName) {
        if (ccs.getObjectsFromSet(EXIST_INDEX, String.class).contains(colName)) {
            return;
        }
        // The lock only serialises threads in this JVM; two callers that both missed the cache can
        // both build, which MongoDB treats as a no-op when an identical index already exists.
        synchronized (DeviceAlarmProcService.class) {
            // Hashed indexes serve equality lookups on time and deviceId, not range queries.
            String indexTime = mongoTemplate.getCollection(colName).createIndex(new Document("time", "hashed"),
                    new IndexOptions().background(false).name("index_time"));
            String indexDeviceId = mongoTemplate.getCollection(colName).createIndex(new Document("deviceId", "hashed"),
                    new IndexOptions().background(false).name("index_deviceId"));
            // The name is recorded only after both builds succeed, so a failure leaves it
            // unrecorded and the next save tries again.
            ccs.putObjectToSet(EXIST_INDEX, colName);
            LOGGER.info("created index on col[{}]. indexTime[{}], indexDeviceId[{}]", colName, indexTime,
                    indexDeviceId);
        }
    }
}
