/*
 * Serves paged queries over device alarms spread across collections named per day. find turns the
 * time window into the list of daily collection names. ascOrder or descOrder then counts the
 * matching documents in each collection and walks the collections in name order, ascending or
 * descending. The walk skips whole collections until the page start is reached and fills the page
 * from that collection onward. createQuery builds the same filter for every count and fetch. The
 * total returned is the sum of matches across all collections in the window.
 */
package com.valdanix.device.alarm.data.controller;

import com.google.common.base.Preconditions;
import com.valdanix.device.alarm.data.model.DeviceAlarm;
import com.valdanix.device.alarm.data.service.CollectionService;
import com.valdanix.device.util.bean.Utils;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("device/data/alarm")
public class HardAlarmController {
    private static final Logger LOGGER = LoggerFactory.getLogger(HardAlarmController.class);

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * pageIndex is zero-based: the page starts at row pageIndex * pageSize. Only beginTime and
     * endTime are required, and every other filter is optional. order true selects oldest-first,
     * while false or absent selects newest-first.
     */
    @RequestMapping("find")
    public Result<QueryResult<DeviceAlarm>> find(String deviceId, Long beginTime, Long endTime,
                                                 Integer pageIndex, Integer pageSize, Integer alarmStatus,Boolean order,String tenantCode, String tag1,String tag2,String alarmDesc,String code, String tenantIds) {

        LOGGER.info("find. deviceId[{}] beginTime[{}] endTime[{}] pageIndex[{}] pageSize[{}] tenantIds[{}]", deviceId, beginTime, endTime, pageIndex, pageSize,tenantIds);

        // Missing bounds fail with a NullPointerException carrying the message, before any
        // database access.
        Preconditions.checkNotNull(beginTime, "beginTime不可为空");
        Preconditions.checkNotNull(endTime, "endTime不可为空");
        Utils.checkDateSpanParams(beginTime, endTime);


        Utils.checkPageParam(pageIndex, pageSize);


        // One name per calendar day touched by the window, oldest day first.
        List<String> collectionNameList = getTableName(beginTime, endTime);

        Map<String,Object> map = new HashMap<>();

        // Boolean.TRUE.equals treats a null order the same as false.
        if(Boolean.TRUE.equals(order)){
            map = ascOrder( deviceId,  beginTime,  endTime,
                     pageIndex,  pageSize,  alarmStatus,   collectionNameList,  tenantCode, tag1, tag2,  alarmDesc,  code, tenantIds);
        }else{
            map = descOrder( deviceId,  beginTime,  endTime,
                     pageIndex,  pageSize,  alarmStatus,   collectionNameList,  tenantCode, tag1, tag2,  alarmDesc,  code, tenantIds);
        }

        // Both helpers return their results in a map under these fixed keys, and the casts depend
        // on those key names and value types matching.
        List<DeviceAlarm> deviceAlarmList = (List<DeviceAlarm>)map.get("omsHardwareAlarmList");
        long totalCount = (long) map.get("totalCount");

        QueryResult<DeviceAlarm> queryResult = new QueryResult<>();
        queryResult.setItems(deviceAlarmList);
        queryResult.setRowCount(totalCount);
        return Result.newSuccess(queryResult);
    }

    /**
     * Oldest-first page across daily collections. Example with pageSize 10 and pageIndex 2, so
     * startIndex is 20, and counts A=15, B=12, C=30. A brings the running total to 15, below 20,
     * so A is skipped. B brings it to 27, so offset is 20-15=5 and B yields its 7 remaining rows.
     * remCount drops to 3, and C supplies 3 rows from its start, giving 10 rows.
     */
    public Map<String, Object> ascOrder(String deviceId, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, Integer alarmStatus, List<String> collectionNameList, String tenantCode, String tag1, String tag2, String alarmDesc, String code, String tenantIds) {
        List<DeviceAlarm> deviceAlarmList = new ArrayList<>();

        Map<String, Long> tableCountMap = new HashMap<>();
        long totalCount = 0;


        // The count query uses the same filter as the fetches below, so the running totals agree
        // with what skip and limit will see.
        for (int i = 0; i < collectionNameList.size(); i++) {
            Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
            long count = mongoTemplate.count(query, DeviceAlarm.class, collectionNameList.get(i));
            tableCountMap.put(collectionNameList.get(i), count);
            totalCount += count;
        }
        int remCount = pageSize;
        // Entries are re-ordered by collection name ascending into a LinkedHashMap, because the
        // HashMap above has no order and the walk below relies on one.
        tableCountMap = tableCountMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).
                collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

        // Absolute index of the page's first row within the concatenation of all collections.
        int startIndex = pageIndex * pageSize;
        int findStartIndex = 0;

        boolean flag = true;

        for (String key : tableCountMap.keySet()) {
            if (remCount <= 0) {
                break;
            }
            // Until the page start is located, each collection's count is added. The first
            // collection whose running total reaches startIndex is the one that holds the start
            // row.
            if (flag) {
                findStartIndex = findStartIndex + (int) (tableCountMap.get(key) + 0);
                // With startIndex 0 the first collection always qualifies, even if it is empty.
                // Its query then returns nothing, and the walk moves on with remCount unchanged.
                if (findStartIndex >= startIndex) {
                    findStartIndex = findStartIndex - (int) (tableCountMap.get(key) + 0);
                    int offset = startIndex - findStartIndex;
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
                    query.with(Sort.by(Sort.Direction.ASC, "time"));
                    query.limit(remCount);
                    query.skip(offset);
                    List<DeviceAlarm> tableAlarmList = mongoTemplate.find(query, DeviceAlarm.class, key);
                    deviceAlarmList.addAll(tableAlarmList);
                    remCount = remCount - tableAlarmList.size();
                    flag = false;
                    // Pinning findStartIndex to startIndex makes the check in the else branch true
                    // for every later collection.
                    findStartIndex = startIndex;
                }
            } else {
                if (remCount <= 0) {
                    break;
                }
                if (findStartIndex == startIndex) {
                    long keyCount = tableCountMap.get(key);
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
                    query.with(Sort.by(Sort.Direction.ASC, "time"));
                    query.limit(remCount);
                    List<DeviceAlarm> tableAlarmList = mongoTemplate.find(query, DeviceAlarm.class, key);
                    // Subtracting the collection's full count rather than the rows fetched still
                    // ends the walk correctly. If the count covers remCount, the result drops to
                    // zero or below; otherwise the whole collection was fetched.
                    remCount = (int) (remCount - keyCount);
                    deviceAlarmList.addAll(tableAlarmList);
                }
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("omsHardwareAlarmList", deviceAlarmList);
        map.put("totalCount", totalCount);
        return map;
    }


    /**
     * Newest-first counterpart of ascOrder: collections are walked in descending name order, and
     * each fetch sorts by time descending, with the same skip and limit arithmetic.
     */
    public Map<String, Object> descOrder(String deviceId, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, Integer alarmStatus, List<String> collectionNameList, String tenantCode, String tag1, String tag2, String alarmDesc, String code, String tenantIds) {
        List<DeviceAlarm> deviceAlarmList = new ArrayList<>();

        Map<String, Long> tableCountMap = new HashMap<>();
        long totalCount = 0;


        for (int i = collectionNameList.size() - 1; i >= 0; i--) {
            Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
            long count = mongoTemplate.count(query, DeviceAlarm.class, collectionNameList.get(i));
            tableCountMap.put(collectionNameList.get(i), count);
            totalCount += count;
        }
        int remCount = pageSize;
        // The comparator swaps its operands to sort names in reverse string order.
        tableCountMap = tableCountMap.entrySet().stream().sorted(new Comparator<Map.Entry<String, Long>>() {
                                                                     @Override
                                                                     public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                                                                         return o2.getKey().compareTo(o1.getKey());
                                                                     }
                                                                 }
        ).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));

        int startIndex = pageIndex * pageSize;
        int findStartIndex = 0;

        boolean flag = true;
        for (String tableName : tableCountMap.keySet()) {
            if (remCount <= 0) {
                break;
            }
            if (flag) {
                findStartIndex = findStartIndex + (int) (tableCountMap.get(tableName) + 0);
                if (findStartIndex >= startIndex) {
                    findStartIndex = findStartIndex - (int) (tableCountMap.get(tableName) + 0);
                    // The offset counts from the newest end of this collection, matching the
                    // descending sort applied to the fetch.
                    int offset = startIndex - findStartIndex;
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
                    query.with(Sort.by(Sort.Direction.DESC, "time"));
                    query.limit(remCount);
                    query.skip(offset);
                    List<DeviceAlarm> tableAlarmList = mongoTemplate.find(query, DeviceAlarm.class, tableName);
                    deviceAlarmList.addAll(tableAlarmList);
                    remCount = remCount - tableAlarmList.size();
                    flag = false;
                    findStartIndex = startIndex;
                }
            } else {
                if (remCount <= 0) {
                    break;
                }
                if (findStartIndex == startIndex) {
                    long keyCount = tableCountMap.get(tableName);
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime, alarmDesc, code, tenantIds);
                    query.with(Sort.by(Sort.Direction.DESC, "time"));
                    query.limit(remCount);
                    List<DeviceAlarm> tableAlarmList = mongoTemplate.find(query, DeviceAlarm.class, tableName);
                    remCount = (int) (remCount - keyCount);
                    deviceAlarmList.addAll(tableAlarmList);
                }
            }
        }

        Map<String, Object> map = new HashMap<>();
        map.put("omsHardwareAlarmList", deviceAlarmList);
        map.put("totalCount", totalCount);
        return map;
    }



    /**
     * Time bounds are inclusive at both ends. Each non-empty string filter becomes a regex on
     * Pattern.quote of the value, so it matches the text literally as a substring anywhere in the
     * field; for example, deviceId ab matches xaby. Null or empty strings add no condition, and
     * alarmStatus must match exactly.
     */
    public Query createQuery(String tenantCode, String deviceId, String tag1,String tag2, Integer alarmStatus, Long beginTime, Long endTime,String alarmDesc,String code, String tenantIds) {
        Query query = new Query();
        query.addCriteria(Criteria.where("time").gte(beginTime).lte(endTime));
        if (alarmStatus != null) {
            query.addCriteria(Criteria.where("alarmStatus").is(alarmStatus));
        }
        if (!StringUtils.isEmpty(deviceId)) {
            query.addCriteria(new Criteria("deviceId").regex(Pattern.quote(deviceId)));
        }
        if (!StringUtils.isEmpty(code)) {
            query.addCriteria(new Criteria("code").regex(Pattern.quote(code)));
        }
        if (!StringUtils.isEmpty(alarmDesc)) {
            query.addCriteria(new Criteria("alarmDesc").regex(Pattern.quote(alarmDesc)));
        }
        if (!StringUtils.isEmpty(tenantCode)) {
            query.addCriteria(new Criteria("tenantCode").regex(Pattern.quote(tenantCode)));
        }
        if (!StringUtils.isEmpty(tag1)) {
            query.addCriteria(new Criteria("tag1").regex(Pattern.quote(tag1)));
        }
        if (!StringUtils.isEmpty(tag2)) {
            query.addCriteria(new Criteria("tag2").regex(Pattern.quote(tag2)));
        }
        if(!StringUtils.isEmpty(tenantIds)){
            query.addCriteria(new Criteria("tenantIds").regex(Pattern.quote(tenantIds)));
        }
       return query;
    }

    /**
     * 获取指定时间段的所有日期
     */
    public static List<Date> getDays(Long fromTime, Long toTime) {

        Date start = new Date(fromTime);
        Date end = new Date(toTime);

        List<Date> days = new ArrayList<>();

        Calendar tempStart = Calendar.getInstance();
        // Truncation to midnight uses the default time zone, so day boundaries follow the server's
        // zone.
        tempStart.setTime(DateUtils.truncate(start, Calendar.DATE));

        Calendar tempEnd = Calendar.getInstance();
        tempEnd.setTime(end);

        // Example: from 10:00 on day 1 to 08:00 on day 3 gives midnight of days 1, 2 and 3,
        // because day 3's midnight is not after the end time. An end before the start day's
        // midnight gives an empty list.
        while (!tempStart.after(tempEnd)) {
            days.add(tempStart.getTime());
            tempStart.add(Calendar.DAY_OF_YEAR, 1);
        }
        Collections.sort(days);
        return days;
    }

    /**
     * Collection names come from CollectionService.getName for each day, in the same ascending day
     * order.
     */
    private List<String> getTableName(Long beginTime, Long endTime) {
        List<Date> days = getDays(beginTime, endTime);
        LOGGER.info("find mongodb. days[{}]", days);
        List<String> collectionNameList = new ArrayList<>();
        for (Date day : days) {
            collectionNameList.add(CollectionService.getName(day));
        }
        return collectionNameList;
    }
}
