/*
 * Listens on device-data topics, turns each alarm message into AlarmInfo records, caches the
 * newest one per device in the central cache and saves all of them through the DAO. Spring injects
 * the services, then init subscribes and dispose unsubscribes. Each message then flows from
 * handleMessage to processMsg to processAlarm, which calls cache2Ccs before saving.
 */
package com.valdanix.device.alarm.data.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.common.service.AbstractMessageListener;
import com.valdanix.common.service.ICentralCacheService;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.das.common.BusinessDataEnum;
import com.valdanix.das.msg.IMsg;
import com.valdanix.das.pojo.CacheMsgWrap;
import com.valdanix.device.alarm.data.dao.AlarmInfoDao;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.dms.DmsTopics;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceAlarmDataService extends AbstractMessageListener{

	private static Logger logger = LoggerFactory
			.getLogger(DeviceAlarmDataService.class);

	@Autowired
	private ISubscribePublishService sps;

	

	@Autowired
	ICentralCacheService ccs;
	/**
	 * 存储key 前缀
	 */
	public static final String CACHE_KEY = "device:data:alarm:";

	@Autowired
	private AlarmInfoDao alarmInfoDao;

	/**
	 * The static block fills this list once, and subscribe and unsubscribe share it, so both act
	 * on the same topics.
	 */
	private static final List<String> topics = Lists.newArrayList();

	static {
		//车辆动态
		topics.add(DmsTopics.getTopicByDeviceType("vehic"));
		topics.add(DmsTopics.getTopicByDeviceType("BB808"));
	}

	@PostConstruct
	private void init() {
		sps.subscribeMessage(this, topics);
		logger.info("subscribe DeviceMessage. topics: {}", topics);
	}

	@PreDestroy
	private void dispose() {
		sps.unsubscribeMessage(this, topics);
		logger.info("unsubscribe DeviceMessage");
	}
	
	@Override
    protected void handleMessage(String topic, String jsonMsg) {
		logger.info("received published msg.  topic:{}\n{}", topic, jsonMsg);
        CacheMsgWrap wrap = JSON.parseObject(jsonMsg, CacheMsgWrap.class);
        if(wrap==null){
        	logger.error("received msg is not CacheMsgWrap type");
        	return;
        }
        IMsg msg = wrap.getMsg();
        if (msg == null) {
            logger.error("received DeviceMessage is null");
            return;
        }
       
        this.processMsg(msg);
    }

	private void processMsg(IMsg iMsg) {
		Object tag = iMsg.getTag();
		if (tag == null) {
			return;
		}
		// The tag's string form must equal a BusinessDataEnum constant name. Otherwise valueOf
		// throws IllegalArgumentException, which ends handling of that message.
		BusinessDataEnum e = BusinessDataEnum.valueOf(tag.toString());
		switch (e) {
		case VEHICLE_GPS:
		case VEHICLE_ALRAM_DATA:
			// 车辆告警信息
			this.processAlarm(iMsg);
			break;
		default:
			break;
		}

	}
	/**
	 * Keeps the record with the strictly greatest gpsTime, so ties go to the earliest, e.g. times
	 * 100, 300, 300 select the first 300. Its properties are written one by one as hash fields
	 * under the prefix plus device id, e.g. device:data:alarm:vehic001.
	 */
	public void cache2Ccs(List<AlarmInfo> dataList) throws InvocationTargetException, IllegalAccessException
	{
		AlarmInfo maxData = null;
		for(AlarmInfo data:dataList)
		{
			if(maxData==null)
			{
				maxData = data;
			}
			else if (maxData.getGpsTime()<data.getGpsTime())
			{
				maxData = data;
			}
		}
		
		if(null!=maxData){
			String key = new String((CACHE_KEY + maxData.getDeviceId())
				.getBytes(), Charset.forName("UTF-8"));
		
		
			Map<Object,Object> tempMap = new BeanMap(maxData);
			for(Map.Entry<Object,Object> entry:tempMap.entrySet())
			{
				ccs.putMapValue(key, (String) entry.getKey(), entry.getValue());
			}
		
			logger.info("put object to ccs success:{}", key);
		}
		else
		{
			// This branch runs when the list is empty, for example when every record was filtered
			// out.
			logger.error("List<AlarmInfo> is null !");
		}
	}

	private void processAlarm(IMsg msg) {
		String deviceType = msg.getSourceDeviceType();
		String deviceCode = msg.getSourceDeviceId();
		String deviceId = deviceType + deviceCode;
		List<Map<String, Object>> alarmParamMaps = (List<Map<String, Object>>) msg
				.get("alarmContent");
		List<AlarmInfo> alarmInfos = Lists.newArrayList();
		for (Map<String, Object> alarmParamMap : alarmParamMaps) {
			// Parsing sits outside the try, so a missing or non-numeric gpsTime stops the whole
			// message. At the bounds, a gpsTime of exactly 1451577600000 is dropped and one of
			// exactly 2208960000000 is kept.
			Long date = Long.parseLong(alarmParamMap.get("gpsTime").toString());
			if(date>2208960000000L || date<=1451577600000L)//只保留GPS时间在2016年至2040年之间的数据
			{
				continue;
			}
			AlarmInfo alarmInfo = new AlarmInfo();
			try {
				// Copies the map entries whose keys match AlarmInfo property names. If populating
				// fails, only this record is skipped.
				BeanUtils.populate(alarmInfo, alarmParamMap);
				alarmInfo.setDeviceId(deviceId);
				alarmInfos.add(alarmInfo);
			} catch (Exception e) {
				logger.error(e.toString(), e);
			}
		}
		// A cache failure is only logged, so the save below still runs.
		try {
			this.cache2Ccs(alarmInfos);
		} catch (Exception e) {
			logger.error(e.toString(), e);
		}
		// Saves every record that passed the filter, not only the newest one that was cached.
		alarmInfoDao.save(alarmInfos);
	}
}
