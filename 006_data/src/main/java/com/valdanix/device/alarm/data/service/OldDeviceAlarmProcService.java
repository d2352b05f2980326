/*
 * Handles alarm messages carrying an alarmContent list of maps: each map with gpsTime inside a
 * fixed window becomes an AlarmInfo tagged with the device id built from type plus source id. The
 * newest kept record by gpsTime is written property by property into a central cache hash under
 * CACHE_KEY plus device id, then all kept records go to AlarmInfoDao. A populate failure drops
 * only that map, and a cache failure is logged without stopping the save.
 */
package com.valdanix.device.alarm.data.service;

import com.google.common.collect.Lists;
import com.valdanix.das.msg.IMsg;
import com.valdanix.device.alarm.data.dao.AlarmInfoDao;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.util.redis.ICentralCacheService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OldDeviceAlarmProcService {

    private static Logger logger = LoggerFactory.getLogger(OldDeviceAlarmProcService.class);
    public static final String CACHE_KEY = "device:data:alarm:";
    @Autowired
    private ICentralCacheService ccs;
    @Autowired
    private AlarmInfoDao alarmInfoDao;

    public void processAlarm(IMsg msg) {
        List<Map<String, Object>> alarmParamMaps = (List<Map<String, Object>>) msg.get("alarmContent");
        if (CollectionUtils.isEmpty(alarmParamMaps)) {
            return;
        }
        String deviceType = msg.getSourceDeviceType();
        String deviceCode = msg.getSourceDeviceId();
        String deviceId = deviceType + deviceCode;
        List<AlarmInfo> alarmInfos = Lists.newArrayList();
        for (Map<String, Object> alarmParamMap : alarmParamMaps) {
            // toLong returns 0 for a missing or non-numeric gpsTime, since a missing key becomes
            // the text "null", and 0 falls outside the window below, so such maps are dropped.
            Long date = NumberUtils.toLong(String.valueOf(alarmParamMap.get("gpsTime")));
            //2040年时间 2208960000000
            //2016年时间 1451577600000
            if (date > 2208960000000L || date <= 1451577600000L) {
                continue;
            }
            AlarmInfo alarmInfo = new AlarmInfo();
            try {
                // Copies map entries onto matching AlarmInfo properties with type conversion; the
                // device id is set afterwards, so it overrides any deviceId entry in the map.
                BeanUtils.populate(alarmInfo, alarmParamMap);
                alarmInfo.setDeviceId(deviceId);
                alarmInfos.add(alarmInfo);
            } catch (Exception e) {
                logger.error("processAlarm alarmParamMaps error " + e.toString(), e);
            }
        }
        try {
            cache2Ccs(alarmInfos);
        } catch (Exception e) {
            logger.error("processAlarm cache2Ccs error " + e.toString(), e);
        }
        // Runs even after a cache failure and when the list is empty.
        alarmInfoDao.saveAll(alarmInfos);
    }


    /**
     * Picks the record with the largest gpsTime; on a tie the earlier one in the list wins.
     */
    private void cache2Ccs(List<AlarmInfo> dataList) {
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
        String key = new String((CACHE_KEY + maxData.getDeviceId()).getBytes(), Charset.forName("UTF-8"));
        Map<Object, Object> tempMap = new BeanMap(maxData);
        for (Map.Entry<Object, Object> entry : tempMap.entrySet()) {
            // Each bean property becomes one field of the hash, written with a separate call.
            ccs.putMapValue(key, (String) entry.getKey(), entry.getValue());
        }
        logger.debug("put object to ccs success:{}", key);
    }
}
