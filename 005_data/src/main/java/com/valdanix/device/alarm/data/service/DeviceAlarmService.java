/*
 * Stores a device's alarm reports in MongoDB, one document per alarm item that has a name. save
 * walks each report and builds an OmsHardwareAlarm from the joined tenant ids, the alarm status,
 * the supplier code and optional tags read from a map-valued item value. It then gets a collection
 * name from the report's time, makes sure that collection's time and deviceId indexes exist, and
 * saves the document there. Index creation holds a lock on DeviceAlarmProcService.class, so it
 * shares that lock with any other code that synchronizes on that class.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSONObject;
import com.mongodb.client.model.IndexOptions;
import com.valdanix.device.alarm.data.model.OmsHardwareAlarm;
import com.valdanix.device.alarm.dto.DeviceAlarmDto;
import com.valdanix.device.alarm.dto.DeviceAlarmItemDto;

import java.util.ArrayList;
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

/**
 * 硬件报警数据入库服务
 */
@Service
public class DeviceAlarmService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceAlarmService.class);
	//报警状态
	private static final Integer STATUS_ALARM = 1;

    @Autowired
    private CollectionService collectionService;
	
	@Autowired
	private MongoTemplate mongoTemplate;
	
	/**
	 * 
	 * @param deviceId 设备的uuid，就是guid
	 * @param dtoList
	 */
	public void save(String deviceId, List<DeviceAlarmDto> dtoList) {
		// Fallback supplier code: the first five characters of deviceId, used only when an item
		// carries none of its own.
		String deviceType = deviceId.substring(0, 5);

		List<OmsHardwareAlarm> omsHardwareAlarmList=new ArrayList<OmsHardwareAlarm>();
		for (DeviceAlarmDto dto : dtoList) {
			if (CollectionUtils.isEmpty(dto.getItemList())) {
				continue;
			}
			// Tenant ids are joined as "t1,t2" for ["t1","t2"]; no tenant id gives "", with no
			// trailing comma to trim.
			String tenantIds =new String();
			for (String tenantId : dto.getTenantIds()) {
				tenantIds =tenantIds+ tenantId.intern()+",";
			}
			tenantIds =tenantIds.isEmpty() ? tenantIds : tenantIds.substring(0, tenantIds.length() - 1);
			//未指定报警状态时视为报警
            Integer alarmStatus = (dto.getAlarmedState()==null ||dto.getAlarmedState()==true)?STATUS_ALARM:null;
			for (DeviceAlarmItemDto item : dto.getItemList()) {
				String alarmDesc = item.getName();//报警信息
			    if(StringUtils.isEmpty(alarmDesc)) {
				continue;
			}
				OmsHardwareAlarm omsHardwareAlarm=new OmsHardwareAlarm();
				omsHardwareAlarm.setTenantIds(tenantIds);
				omsHardwareAlarm.setDeviceId(deviceId);
				omsHardwareAlarm.setTime(System.currentTimeMillis());
				omsHardwareAlarm.setFromHardware(true);
				omsHardwareAlarm.setSentTime(String.valueOf(System.currentTimeMillis()));
				// An item's own supplier code takes precedence, and deviceType is used only when
				// the item has none.
				if (!StringUtils.isEmpty(item.getSupplierCode())) {                //供应商编码
					omsHardwareAlarm.setSupplierCode(item.getSupplierCode());
				} else {
					omsHardwareAlarm.setSupplierCode(deviceType);
				}
				// The report's time replaces the current time set above, and the same time also
				// chooses the target collection below.
				omsHardwareAlarm.setTime(dto.getTime());
				omsHardwareAlarm.setCode(item.getCode());
				omsHardwareAlarm.setAlarmStatus(alarmStatus);
				// fromHardware defaults to true when the item leaves it null.
				if (item.getFromHardware()!=null) {
					omsHardwareAlarm.setFromHardware(item.getFromHardware());
				} else {
					omsHardwareAlarm.setFromHardware(true);
				}
				// Only map-valued item values are read, as a JSONObject; tag1, tag2 and tenantCode
				// are copied as strings when present and left unset otherwise.
				if (item.getValue() instanceof Map) {
 					   JSONObject valueObject=(JSONObject)item.getValue();
 					   if (valueObject!=null) {
						  String tag1=null;
						  if(valueObject.get("tag1")!=null) {
							  tag1=valueObject.get("tag1").toString();
							  omsHardwareAlarm.setTag1(tag1);
						  }
						  String tag2=null;
						  if(valueObject.get("tag2")!=null) {
							  tag2=valueObject.get("tag2").toString();
							  omsHardwareAlarm.setTag2(tag2);
						  }
						  String tenantCode=null;
						  if(valueObject.get("tenantCode")!=null) {
							  tenantCode=valueObject.get("tenantCode").toString();
							  omsHardwareAlarm.setTenantCode(tenantCode);
						  }
						}
				}
				
				
				omsHardwareAlarm.setAlarmDesc(alarmDesc);
				omsHardwareAlarmList.add(omsHardwareAlarm);

     			// Each document is saved on its own inside the loop, so a failure partway through
     			// leaves the earlier items already stored.
     			String tableName = collectionService.getName(new Date(dto.getTime()));
     			// Runs before every save; MongoDB treats a request for an index with the same spec
     			// and name as a no-op.
     			createIndexTimeAndDeviceId(mongoTemplate,tableName);
     			OmsHardwareAlarm hardwareAlarm = mongoTemplate.save(omsHardwareAlarm,tableName);
     			if (hardwareAlarm != null) LOGGER.info("save hard alarm success");
     			else {
     				LOGGER.info("===> save hard alarm fail!!");
				}

			}
     	}

	}
	/**
	 * 创建collection索引
	 * @param mongoTemplate
	 * @param tableName
	 */

	public void createIndexTimeAndDeviceId(MongoTemplate mongoTemplate,String tableName) {
		// 只允许创建表和创建索引时才上锁
		synchronized (DeviceAlarmProcService.class) {
			// Both indexes are hashed, which suits equality lookups on time and deviceId, and they
			// are built in the foreground while the lock is held.
			String timeString = mongoTemplate.getCollection(tableName).createIndex(
					new Document("time", "hashed"),
					new IndexOptions()
							.background(false)
							.name("index_time"));

			String deviceIdString = mongoTemplate.getCollection(tableName).createIndex(
					new Document("deviceId", "hashed"),
					new IndexOptions()
							.background(false)
							.name("index_deviceId"));
			LOGGER.info("create " + tableName + "index " + timeString + "," + deviceIdString);
		}
	}

}
