/*
 * Reads alarm data for one device: the latest alarm comes from a central key-value cache, and
 * alarm history in a time window comes from MongoDB, either as the whole range or as one page.
 * Both paths first check the device id through Utils. The history paths filter on deviceId and a
 * half-open gpsTime range, from startTime up to but not including endTime, sorted ascending. Each
 * history path returns its rows together with the total count of matches.
 */
package com.valdanix.device.alarm.data.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.common.service.ICentralCacheService;
import com.valdanix.device.alarm.data.dao.AlarmInfoDao;
import com.valdanix.device.alarm.data.model.AlarmInfo;
import com.valdanix.device.alarm.data.service.IAlarmInfoService;
import com.valdanix.device.data.util.Utils;
import com.valdanix.dto.QueryResult;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class AlarmInfoService implements IAlarmInfoService {
    
    public static final Logger LOGGER = LoggerFactory.getLogger(AlarmInfoService.class);

    @Autowired
    private AlarmInfoDao alarmInfoDao;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private ICentralCacheService ccs;

    @Override
    public AlarmInfo getRealtimeData(String guid) {
        Utils.checkDeviceId(guid);
        // The cache key is "device:data:alarm:" followed by the device id.
        String key = new String(("device:data:alarm:" + guid).getBytes(), Charset.forName("UTF-8"));
        // With no cache entry the caller gets null, not an empty AlarmInfo.
        if (!ccs.containsKey(key)) {
            return null;
        }
        Map<String, String> tempMap = ccs.getAll(key);
        AlarmInfo one = new AlarmInfo();
        try {
            // Cached string values are copied onto AlarmInfo properties with matching names. If
            // copying fails, the error is logged and the partly filled object is still returned.
            BeanUtils.populate(one, tempMap);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
        }
        return one;
    }

    @Override
    public QueryResult<AlarmInfo> findByCondition(String guid, long startTime, long endTime, int start, int limit) {

        // 不能为空
        Utils.checkDeviceId(guid);
        // A start of -1 selects the whole-range read, which skips the page, date-span and
        // time-adjustment checks done in the other branch.
        if (start == -1) {
            Query query = Query.query(Criteria.where("deviceId").is(guid).and("gpsTime").gte(startTime).lt(endTime));
            query.with(new Sort(Sort.Direction.ASC, "gpsTime"));
            // The count has to run before the loop, because skip and limit below are set on this
            // same query object.
            long count = mongoTemplate.count(query, AlarmInfo.class);

            int pageSize = 500;
            Query q2;
            List<AlarmInfo> list = Lists.newArrayList();
            List<AlarmInfo> tmpList;
            // Reads the whole range in batches of at most 500, sorted by gpsTime. Each pass skips
            // what is already collected, e.g. count 1200 gives passes of 500, 500 and 200. The
            // loop ends on count, or on a pass that returns nothing (records gone since the count).
            for (int index = 0; index < count; index = index + tmpList.size()) {
                int skipNum = list.size();
                int limitNum = count - skipNum > pageSize ? pageSize : (int) count - skipNum;
                q2 = query.skip(skipNum).limit(limitNum);
                tmpList = mongoTemplate.find(q2, AlarmInfo.class);
                if (tmpList.isEmpty()) {
                    break;
                }
                list.addAll(tmpList);
            }
            return new QueryResult<AlarmInfo>(list, count);
        } else {
            Utils.checkPageParam(start, limit);
            Utils.checkDateSpanParams(startTime, endTime);
            // Both ends of the range pass through adjustTimeLessThanNow before the query is built.
            startTime = Utils.adjustTimeLessThanNow(startTime);
            endTime = Utils.adjustTimeLessThanNow(endTime);

            Query query = Query.query(Criteria.where("deviceId").is(guid).and("gpsTime").gte(startTime).lt(endTime));
            query.with(new Sort(Sort.Direction.ASC, "gpsTime"));
            // PageRequest treats start as a zero-based page number and limit as the page size. For
            // example, start 2 with limit 20 returns rows 40 to 59.
            Page<AlarmInfo> page = alarmInfoDao.find(query, new PageRequest(start, limit));
            return new QueryResult<AlarmInfo>(page.getContent(), page.getTotalElements());
        }


    }
}
