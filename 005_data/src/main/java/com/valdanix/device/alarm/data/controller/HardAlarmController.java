/*
 * Serves a paged, filtered search over hardware alarm records spread across several MongoDB
 * collections. find turns the time span into one collection name per date, using getDays and
 * collectionService. ascOrder or descOrder then counts the matches in each collection and walks
 * the collections in name order to locate the page's global start position. It pulls records from
 * one or more collections until the page is full. Every count and fetch uses a fresh filter from
 * createQuery, and the helpers hand results back in a map keyed by fixed strings that find
 * unpacks.
 */
package com.valdanix.device.alarm.data.controller;

import com.google.common.base.Preconditions;
import com.valdanix.device.alarm.data.model.OmsHardwareAlarm;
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
    private CollectionService collectionService;

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Both time bounds are required. pageIndex is zero-based, since the page starts at position
     * pageIndex * pageSize across all matching collections. Exceptions from the checks below are
     * not caught here.
     */
    @RequestMapping("find")
    public Result<QueryResult<OmsHardwareAlarm>> find(String deviceId,
                          Long beginTime,
                          Long endTime,
                          Integer pageIndex,
                          Integer pageSize,
                          Integer alarmStatus,
                          Boolean order,
                          String tenantCode,
                          String tag1,
                          String tag2,
                          String alarmDesc,
                          String code,//报警代码
                          String tenantIds
    ) {
        LOGGER.info("find. deviceId[{}] beginTime[{}] endTime[{}] pageIndex[{}] pageSize[{}] tenantIds[{}]",
                deviceId, beginTime, endTime, pageIndex, pageSize, tenantIds);
        Preconditions.checkNotNull(beginTime, "beginTime不可为空");
        Preconditions.checkNotNull(endTime, "endTime不可为空");

        Utils.checkDateSpanParams(beginTime, endTime);
        Utils.checkPageParam(pageIndex, pageSize);

        // getDays yields every calendar day from beginTime's to endTime's, so each day's
        // collection is queried, also when both times fall on one day.
        List<String> collectionNameList = getTableName(beginTime, endTime);

        Map<String,Object> map = new HashMap<>();
        // True walks collections in ascending name order with records sorted by time ascending;
        // false or absent walks them in descending name order with records sorted by time
        // descending.
        if(Boolean.TRUE.equals(order)) {
            map = ascOrder(deviceId,beginTime,endTime,pageIndex,pageSize,alarmStatus,collectionNameList,tenantCode,tag1,tag2,alarmDesc,code,tenantIds);
        } else {
            map = descOrder(deviceId,beginTime,endTime,pageIndex,pageSize,alarmStatus,collectionNameList,tenantCode,tag1,tag2,alarmDesc,code,tenantIds);
        }
        // The casts rely on the keys and value types that ascOrder and descOrder put into their
        // result map; totalCount is stored as a boxed long.
        List<OmsHardwareAlarm> omsHardwareAlarmList = (List<OmsHardwareAlarm>) map.get("omsHardwareAlarmList");
        long totalCount = (long) map.get("totalCount");
        QueryResult<OmsHardwareAlarm> queryResult = new QueryResult<>();
        queryResult.setItems(omsHardwareAlarmList);
        queryResult.setRowCount(totalCount);
        return Result.newSuccess(queryResult);
    }

    /**
     * 升序
     * @param collectionNameList 集合名称
     * @param alarmDesc :报警描述
     * @param code : 报警代码
     */
    public Map<String,Object> ascOrder(String deviceId, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, Integer alarmStatus, List<String> collectionNameList, String tenantCode, String tag1, String tag2,String alarmDesc,String code,String tenantIds) {
        // Builds the page by treating the matching records of all collections, taken in ascending
        // name order, as one concatenated list.
        List<OmsHardwareAlarm> omsHardwareAlarmList = new ArrayList<>();
        Map<String,Long> tableCountMap = new HashMap<>();
        long totalCount = 0;
        // Every collection is counted with the full filter first, so totalCount covers all pages
        // and the per-collection counts can position the page start.
        for(int i = 0;i<collectionNameList.size();i++) {
            Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
            long count = mongoTemplate.count(query, OmsHardwareAlarm.class, collectionNameList.get(i));
            tableCountMap.put(collectionNameList.get(i), count);
            totalCount = totalCount + count;
        }
        int remCount = pageSize;
        // Rebuilds the map as a LinkedHashMap sorted by collection name, so the loop below visits
        // collections in ascending name order, which the HashMap does not give.
        tableCountMap = tableCountMap.entrySet().stream().sorted(Map.Entry.comparingByKey()).collect(Collectors.toMap(Map.Entry::getKey,
                Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        // Example: counts 5, 8 and 4, pageIndex 1 and pageSize 10 give startIndex 10. The first
        // collection is passed with a running total of 5. The second brings the total to 13, so
        // offset 10 - 5 = 5 returns its last 3 records and remCount drops to 7. The third is then
        // read from its start with limit 7 and returns 4.
        int startIndex = pageIndex * pageSize;
        int findStartIndex = 0;
        boolean flag = true;
        for (String key : tableCountMap.keySet()) {
            if(remCount <= 0) {
                break;
            }
            // Until the start collection is found, findStartIndex is a running total of earlier
            // counts. Once the total reaches startIndex, it is rolled back by this collection's
            // count, so offset is the page start's position inside this collection.
            if (flag) {
                findStartIndex = findStartIndex + (int) (tableCountMap.get(key).longValue());

                if (findStartIndex >= startIndex) {
                    findStartIndex = findStartIndex - (int)tableCountMap.get(key).longValue();
                    int offset = startIndex - findStartIndex;
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
                    query.with(Sort.by(Sort.Direction.ASC, "time"));
                    query.limit(remCount);
                    query.skip(offset);
                    List<OmsHardwareAlarm> omsHardwareAlarmList1 = mongoTemplate.find(query, OmsHardwareAlarm.class, key);
                    omsHardwareAlarmList.addAll(omsHardwareAlarmList1);
                    remCount -= omsHardwareAlarmList1.size();
                    flag = false;
                    // Setting findStartIndex to startIndex and clearing flag makes every later
                    // collection pass the equality check below and be read from its first record.
                    findStartIndex = startIndex;
                }
            }else{
                if(remCount <= 0) {
                    break;
                }
                if(findStartIndex == startIndex) {
                    long keyCount = tableCountMap.get(key).longValue();
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
                    query.with(Sort.by(Sort.Direction.ASC, "time"));
                    query.limit(remCount);
                    List<OmsHardwareAlarm> omsHardwareAlarmList1 = mongoTemplate.find(query, OmsHardwareAlarm.class, key);
                    // remCount is reduced by keyCount, the collection's count from the counting
                    // pass, and the loop stops once remCount is zero or below.
                    remCount = (int) (remCount - keyCount);
                    omsHardwareAlarmList.addAll(omsHardwareAlarmList1);
                }
            }
        }
        Map<String,Object> map = new HashMap<>();
        map.put("omsHardwareAlarmList",omsHardwareAlarmList);
        map.put("totalCount",totalCount);
        return map;
    }

    /**
     * 降序
     * @param alarmDesc :报警描述
     * @param code : 报警代码
     */
    public Map<String,Object> descOrder(String deviceId,Long beginTime,Long endTime,Integer pageIndex,Integer pageSize,Integer alarmStatus, List<String> collectionNameList, String tenantCode, String tag1, String tag2,String alarmDesc,String code,String tenantIds) {
        // Uses the same paging walk as ascOrder, but collections are visited in descending name
        // order. Each fetch sorts records by time descending, so offsets count from the newest
        // record of each collection.
        List<OmsHardwareAlarm> omsHardwareAlarmList = new ArrayList<>();
        Map<String,Long> tableCountMap = new HashMap<>();
        long totalCount = 0;
        for(int i = collectionNameList.size()-1;i>=0;i--) {
            Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
            long count = mongoTemplate.count(query, OmsHardwareAlarm.class, collectionNameList.get(i));
            tableCountMap.put(collectionNameList.get(i), count);
            totalCount = totalCount + count;
        }
        int remCount = pageSize;
        // The comparator swaps its arguments to order collection names from highest to lowest.
        tableCountMap =tableCountMap.entrySet().stream().sorted(new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                return o2.getKey().compareTo(o1.getKey());
            }
        }).collect(Collectors.toMap(Map.Entry::getKey,
                Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        int startIndex = pageIndex * pageSize;
        int findStartIndex = 0;
        boolean flag = true;
        for (String key : tableCountMap.keySet()) {
            if(remCount <= 0) {
                break;
            }
            if (flag) {
                findStartIndex = findStartIndex + (int) (tableCountMap.get(key).longValue());

                if (findStartIndex >= startIndex) {
                    findStartIndex = findStartIndex - (int)tableCountMap.get(key).longValue();
                    int offset = startIndex - findStartIndex;
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
                    // Sorting by time descending makes skip count from the newest record, which
                    // matches the descending collection order.
                    query.with(Sort.by(Sort.Direction.DESC, "time"));
                    query.limit(remCount);
                    query.skip(offset);
                    List<OmsHardwareAlarm> omsHardwareAlarmList1 = mongoTemplate.find(query, OmsHardwareAlarm.class, key);
                    omsHardwareAlarmList.addAll(omsHardwareAlarmList1);
                    remCount -= omsHardwareAlarmList1.size();
                    flag = false;
                    findStartIndex = startIndex;
                }
            }else{
                if(remCount <= 0) {
                    break;
                }
                if(findStartIndex == startIndex) {
                    long keyCount = tableCountMap.get(key).longValue();
                    Query query = createQuery(tenantCode, deviceId, tag1, tag2, alarmStatus, beginTime, endTime,alarmDesc,code,tenantIds);
                    query.with(Sort.by(Sort.Direction.DESC, "time"));
                    query.limit(remCount);
                    List<OmsHardwareAlarm> omsHardwareAlarmList1 = mongoTemplate.find(query, OmsHardwareAlarm.class, key);
                    remCount = (int) (remCount - keyCount);
                    omsHardwareAlarmList.addAll(omsHardwareAlarmList1);
                }
            }
        }
        Map<String,Object> map = new HashMap<>();
        map.put("omsHardwareAlarmList",omsHardwareAlarmList);
        map.put("totalCount",totalCount);
        return map;
    }

    /**
     * All criteria are combined with AND, and the time window is inclusive at both ends. Only
     * non-empty text filters and a non-null alarmStatus are added. Each call builds a new Query,
     * so the limit and skip a caller sets never carry over to another count or fetch.
     */
    public Query createQuery(String tenantCode, String deviceId, String tag1, String tag2, Integer alarmStatus, Long beginTime, Long endTime, String alarmDesc, String code,String tenantIds) {
        Query query = new Query();
        query.addCriteria(Criteria.where("time").gte(beginTime).lte(endTime));
        if (alarmStatus != null) {
            query.addCriteria(Criteria.where("alarmStatus").is(alarmStatus));
        }
        if (!StringUtils.isEmpty(deviceId)) {
            // Pattern.quote makes the value literal, so a field matches when it contains the text
            // anywhere, with characters such as dot or star taken as themselves.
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
        if (!StringUtils.isEmpty(tenantIds)) {
            query.addCriteria(new Criteria("tenantIds").regex(Pattern.quote(tenantIds)));
        }
        return query;
    }

    /**
     * Returns the midnight of each day from fromTime's day to toTime's day, both included, using
     * the default time zone. Example: day 1 at 10:00 to day 3 at 09:00 gives day 1, day 2 and
     * day 3.
     */
    public static List<Date> getDays(Long fromTime, Long toTime) {
        Date start = new Date(fromTime.longValue());
        Date end = new Date(toTime.longValue());
        List<Date> days = new ArrayList<>();
        Calendar tempStart = Calendar.getInstance();
        tempStart.setTime(DateUtils.truncate(start, Calendar.DATE));
        Calendar tempEnd = Calendar.getInstance();
        tempEnd.setTime(end);
        while (!tempStart.after(tempEnd)) {
            days.add(tempStart.getTime());
            tempStart.add(Calendar.DAY_OF_YEAR, 1);
        }
        Collections.sort(days);
        return days;
    }

    /**
     * Maps each date from getDays to a collection name through collectionService, keeping day
     * order. The list is empty when getDays returns no dates.
     */
    private List<String> getTableName(Long beginTime, Long endTime) {
        List<Date> days = this.getDays(beginTime, endTime);
        LOGGER.info("find mongodb. days[{}]", days);
        List<String> collectionNameList = new ArrayList<>();
        for (Date day : days) {
            collectionNameList.add(collectionService.getName(day));
        }
        return collectionNameList;
    }
}
