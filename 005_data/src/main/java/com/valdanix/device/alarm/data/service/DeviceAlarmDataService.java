/*
 * Turns raw Kafka message text into per-device alarm state. handleMessage parses the text into a
 * CacheMsgWrap and takes its IMsg, then processMsg routes on the message tag. Position and
 * alarm-data tags go to processAlarm, and device alarms go to DeviceAlarmProcService. processAlarm
 * maps each alarmContent entry onto an AlarmInfo, and cache2Ccs stores only the entry with the
 * latest gpsTime as hash fields under the device's key.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.protocol.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.util.redis.ICentralCacheService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmDataService {
	private static Logger logger = LoggerFactory.getLogger(DeviceAlarmDataService.class);
	@Autowired
	private ICentralCacheService ccs;

	public static final String CACHE_KEY = "device:data:alarm:";// redis key 前缀

	@Autowired
	private DeviceAlarmProcService deviceAlarmProcService;

	
	public void handleMessage(String topic, String jsonMsg) {
		logger.debug("received published msg. topic:{}, msg:{}", topic, jsonMsg);
		
		// If parsing yields null, or the wrapper carries no message, the record is logged and
		// dropped without raising an error.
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
		processMsg(msg);
	}

	/**
	 * 处理从队列里获取的数据
	 * 
	 * @param iMsg
	 */
	private void processMsg(IMsg iMsg) {
		// Messages without a tag are ignored. BusinessDataEnum.valueOf throws
		// IllegalArgumentException for an unknown tag name, and nothing here catches it.
		Object tag = iMsg.getTag();
		if (tag == null) {
			return;
		}
		BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
		switch (e) {
			
		// Position messages and alarm-data messages take the same path, since both carry an
		// alarmContent list.
		case VEHICLE_GPS:
			processAlarm(iMsg);
			break;
		case VEHICLE_ALRAM_DATA:
			processAlarm(iMsg);
			break;
		case DEVICE_ALARM:
			deviceAlarmProcService.process(iMsg);
			break;

		default:
			break;
		}
	}

	/**
	 * 发送至ccs缓存
	 * 
	 * @param dataList
	 */
	private void cache2Ccs(List<AlarmInfo> dataList) {
		// Keeps the entry with the largest gpsTime, and on a tie keeps the first one. For times
		// 100, 300, 300 the first 300 wins. An empty list logs a warning and caches nothing.
		AlarmInfo maxData = null;
		for (AlarmInfo data : dataList) {
			if (maxData == null) {
				maxData = data;
			} else {
				if (maxData.getGpsTime() < data.getGpsTime()) {
					maxData = data;
				}
			}
		}
		if (maxData == null) {
			logger.warn("List<AlarmInfo> is null !");
			return;
		}
		// The key is CACHE_KEY plus the device id, encoded with the platform default charset and
		// decoded back as UTF-8.
		String key = new String((CACHE_KEY + maxData.getDeviceId()).getBytes(), Charset.forName("UTF-8"));
		// BeanMap exposes each readable property of the chosen AlarmInfo. Each one is written as
		// its own field under the device key, overwriting the values from the previous message.
		Map<Object, Object> tempMap = new BeanMap(maxData);
		for (Map.Entry<Object, Object> entry : tempMap.entrySet()) {
			ccs.putMapValue(key, (String) entry.getKey(), entry.getValue());
		}
		logger.info("put object to ccs success:{}", key);
	}
	
	private void processAlarm(IMsg msg){
		// An unchecked cast. If alarmContent is null or empty the message is ignored.
		List<Map<String, Object>> alarmParamMaps = (List<Map<String, Object>>) msg.get("alarmContent");
		if (CollectionUtils.isEmpty(alarmParamMaps)) {
			return;
		}
		String deviceType = msg.getSourceDeviceType();
		String deviceCode = msg.getSourceDeviceId();
		// A type of "T" and a code of "123" give the device id "T123". This must match the id
		// built in DeviceAlarmProcService.process.
		String deviceId = deviceType + deviceCode;
		
		List<AlarmInfo>  alarmInfos = Lists.newArrayList();
		for (Map<String, Object> alarmParamMap : alarmParamMaps) {
			// This line sits outside the try, so a missing or non-numeric gpsTime throws out of
			// processAlarm and drops the whole message. Accepted times are strictly above the
			// lower bound and at most the upper bound.
			Long date = Long.parseLong(alarmParamMap.get("gpsTime").toString());
			// 只接受固定时间范围内的定位时间
			if (date > 2208960000000L || date <= 1451577600000L) {
				continue;
			}
			AlarmInfo alarmInfo = new AlarmInfo();
			try {
				// Copies every map key that matches a property name. If conversion fails, only
				// this entry is logged and skipped.
				BeanUtils.populate(alarmInfo, alarmParamMap);
				alarmInfo.setDeviceId(deviceId);
				alarmInfos.add(alarmInfo);
			} catch (Exception e) {
				logger.error("processAlarm alarmParamMaps error " + e.toString(), e);
			}
		}
		
		try {
			// Cache failures are logged and not rethrown, so one bad write does not stop the
			// consumer.
			cache2Ccs(alarmInfos);
		} catch (Exception e) {
			logger.error("processAlarm cache2Ccs error " + e.toString(), e);
		}
		
	}
}
