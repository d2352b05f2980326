/*
 * Serves a device's alarm data from two stores. getRealtimeData reads the latest alarm hash from
 * the central cache, and findByCondition queries MongoDB by deviceId over a half-open gpsTime
 * range sorted in ascending order. A start of -1 fetches every match in batches through
 * MongoTemplate; any other start is a page number passed to AlarmInfoDao, with the paging and time
 * arguments checked and adjusted first. Both paths copy entities into AlarmInfoDto by matching
 * property names.
 */
package com.valdanix.device.alarm.data.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.device.alarm.data.dao.AlarmInfoDao;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.device.alarm.dto.AlarmInfoDto;
import com.valdanix.device.alarm.service.IAlarmInfoService;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.dto.QueryResult;
import com.valdanix.util.redis.ICentralCacheService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class AlarmInfoServiceImpl implements IAlarmInfoService {

    public static final Logger LOGGER = LoggerFactory.getLogger(AlarmInfoServiceImpl.class);
    @Autowired
    private AlarmInfoDao alarmInfoDao;
    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private ICentralCacheService ccs; 
   
    @Override
    public AlarmInfoDto getRealtimeData(String guid) {
    	Utils.checkDeviceId(guid);
    	// The cache key is "device:data:alarm:" followed by the guid; when the key is absent the
    	// method returns null rather than an empty DTO.
    	String key = new String(("device:data:alarm:"+guid).getBytes(), Charset.forName("UTF-8"));
    	if(!ccs.containsKey(key)) {
    		return null;
    	}
    	Long time = System.currentTimeMillis();
    	LOGGER.info("getRealtimeData start guid[{}]", guid);
    	Map<String,String> tempMap = ccs.getAll(key);
    	LOGGER.info("getRealtimeData end guid[{}],cost[{}]", guid, System.currentTimeMillis()-time);
    	AlarmInfoDto one = new AlarmInfoDto();
    	try {
    		// A copy failure is only logged, so the caller gets an empty or partly filled DTO
    		// instead of an exception.
    		org.apache.commons.beanutils.BeanUtils.populate(one, tempMap);
    	}catch(Exception e) {
    		String errMsg = "getRealtimeData guid[%s]";
    		errMsg = String.format(errMsg, guid);
    		LOGGER.error(errMsg+e.toString(), e);
    	}
    	
        return one;
    }


    @Override
    public QueryResult<AlarmInfoDto> findByCondition(String guid, long startTime, long endTime, int start, int limit) {
    	Utils.checkDeviceId(guid);
        // start == -1 is the fetch-all mode, and it skips the page and date-span checks that the
        // other branch performs.
        if (start == -1) {
            Query query = Query.query(Criteria.where("deviceId").is(guid).and("gpsTime").gte(startTime).lt(endTime));
            query.with(Sort.by(Sort.Direction.ASC,"gpsTime"));
            long count = mongoTemplate.count(query,AlarmInfo.class);

            // Batches hold at most 500 rows: with a count of 1200 the loop skips 0, 500 and 1000
            // rows and fetches 500, 500 and 200. An empty batch (records gone since the count) ends
            // the loop.
            int pageSize = 500;
            List<AlarmInfoDto> list = Lists.newArrayList();
            List<AlarmInfo> tmpList;
            for (int index = 0; index < count; index += tmpList.size()) {
                int skipNum = list.size();
                int limitNum = count - skipNum > pageSize ? pageSize : (int) count - skipNum;
                // Each pass sets skip and limit on the same query object and replaces the previous
                // pass's values.
                tmpList = mongoTemplate.find(query.skip(skipNum).limit(limitNum),AlarmInfo.class);
                if (tmpList.isEmpty()) {
                    break;
                }
                List<AlarmInfoDto> dtos = tmpList.stream().map(data ->{
                	
                	AlarmInfoDto dto = new AlarmInfoDto();
                  	BeanUtils.copyProperties(data, dto);
                  	return dto;
                  }).collect(Collectors.toList());
                list.addAll(dtos);
            }
            return new QueryResult<AlarmInfoDto>(list, count);
        } else {
        	Utils.checkPageParam(start, limit);
        	Utils.checkDateSpanParams(startTime, endTime);
        	
        	startTime = Utils.adjustTimeLessThanNow(startTime);
        	endTime = Utils.adjustTimeLessThanNow(endTime);
            Query query = Query.query(Criteria.where("deviceId").is(guid).and("gpsTime").gte(startTime).lt(endTime));
            query.with(Sort.by(Sort.Direction.ASC,"gpsTime"));
            // PageRequest.of treats start as a zero-based page index, not as a row offset.
            Page<AlarmInfo> page = alarmInfoDao.find(query, PageRequest.of(start, limit));
            
            List<AlarmInfoDto> dtos = page.getContent().stream().map(data ->{
            	AlarmInfoDto dto = new AlarmInfoDto();
            	BeanUtils.copyProperties(data, dto);
            	return dto;
            }).collect(Collectors.toList());

            // The total is the page's count of all matches, not the size of this page.
            return new QueryResult<AlarmInfoDto>(dtos, page.getTotalElements());
        }
    }

}
