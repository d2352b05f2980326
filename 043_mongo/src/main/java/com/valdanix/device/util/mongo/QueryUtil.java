/*
 * Turns a QueryCondition's filter list and sort list into a Spring Data MongoDB Query, with paging
 * as a separate step. getQuery runs getQueryByCondition and then withSort on the same Query.
 * withPage validates its arguments through checkPageParam before applying them. Conditions that
 * name the same field share one Criteria, and setCriteria chains each condition's operator onto
 * it. All methods are static and the class holds no mutable state.
 */
package com.valdanix.device.util.mongo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.QueryCondition;
import com.valdanix.device.util.query.SortInfo;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class QueryUtil {
    private static final Logger log = LoggerFactory.getLogger(QueryUtil.class);

    static final String ERR_GUID_NULL = "设备编码不可为空";
    static final String ERR_PAGE_INDEX_NULL = "分页查询时，页码不可为空";
    static final String ERR_PAGE_SIZE_NULL = "分页查询时，每页容量不可为空";

    static final String ERR_PAGE_INDEX = "分页查询时，开始页码须从 0 计数";
    static final String ERR_PAGE_SIZE_MIN = "分页查询时，每页容量须大于等于 1";
    static final String ERR_PAGE_SIZE_MAX = "分页查询时，每页容量最多 1000";
    static final String ERR_DATE_SPAN = "时间区间查询时，开始时间必须小于等于结束时间";

    /**
     * 获取Query对象
     */
    public static Query getQuery(QueryCondition queryCondition) {
        Query query = QueryUtil.getQueryByCondition(queryCondition.getFilterPropertyMap());
        query = QueryUtil.withSort(queryCondition.getSortValueMap(), query);
        return query;
    }

    /**
     * 从条件获取Query对象
     */
    public static Query getQueryByCondition(List<Condition> conditionList) {
        Query query = new Query();
        // Keyed by field code so that several conditions on one field, such as GTE 10 and LTE 20,
        // chain onto a single Criteria and form a range on that field.
        Map<String, Criteria> criteriaMap = Maps.newHashMap();

        Criteria criteria = null;
        // A null condition list makes this loop throw NullPointerException.
        for (Condition condition : conditionList) {
            if (!criteriaMap.containsKey(condition.getCode())) {
                criteria = Criteria.where(condition.getCode());
                criteriaMap.put(condition.getCode(), criteria);
            } else {
                criteria = criteriaMap.get(condition.getCode());
            }

            setCriteria(criteria, condition);
        }

        // Criteria are added in HashMap iteration order, not in the order the conditions were
        // listed.
        for (Map.Entry<String, Criteria> entry : criteriaMap.entrySet()) {
            query.addCriteria(entry.getValue());
        }

        return query;
    }

    /**
     * 条件表达式
     */
    private static void setCriteria(Criteria criteria, Condition con) {
        Pattern pattern = null;

        // A null operator code makes the string switch throw NullPointerException.
        switch (con.getOperate()) {
            case Operator.EQUAL:
                criteria.is(con.getValue());
                break;
            case Operator.NOT_EQUAL:
                criteria.ne(con.getValue());
                break;
            case Operator.LIKE:
                // Pattern.quote makes the value match literally, so LIKE "a.b" matches "xa.by" but
                // not "axb".
                pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(con.getValue())) + ".*$");
                criteria.regex(pattern);
                break;
            case Operator.NOT_LIKE:
                pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(con.getValue())) + ".*$");
                criteria.not().regex(pattern);
                break;
            case Operator.LEFT_LIKE:
                // Anchored at the start only, so the value must be a prefix of the field.
                pattern = Pattern.compile("^" + Pattern.quote(String.valueOf(con.getValue())) + ".*$");
                criteria.regex(pattern);
                break;
            case Operator.RIGHT_LIKE:
                // Anchored at the end only, so the value must be a suffix of the field.
                pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(con.getValue())) + "$");
                criteria.regex(pattern);
                break;
            case Operator.GREATER_THAN:
                criteria.gt(con.getValue());
                break;
            case Operator.LESS_THAN:
                criteria.lt(con.getValue());
                break;
            case Operator.GREATER_THAN_OR_EQUAL:
                criteria.gte(con.getValue());
                break;
            case Operator.LESS_THAN_OR_EQUAL:
                criteria.lte(con.getValue());
                break;
            case Operator.IN:
                // IN and NIN need the value to be a List; any other type fails the cast with
                // ClassCastException.
                criteria.in(((List<?>) con.getValue()).toArray());
                break;
            case Operator.NOT_IN:
                criteria.nin(((List<?>) con.getValue()).toArray());
                break;
            case Operator.NULL:
                // Tests whether the field exists, so NULL matches documents that lack the field.
                criteria.exists(false);
                break;
            case Operator.NOT_NULL:
                criteria.exists(true);
                break;
            default:
                // An unknown operator is only logged, and no operator is added to the field's
                // Criteria for this condition.
                log.error("unsupported condition: {}", con);
                break;
        }
    }

    /**
     * 排序
     */
    public static Query withSort(List<SortInfo> sortInfoList, Query query) {
        // A null sort list leaves the query unchanged.
        if (sortInfoList == null) {
            return query;
        }

        for (SortInfo sortInfo : sortInfoList) {
            // Direction is matched case-insensitively; entries whose sort is neither asc nor desc
            // are skipped.
            if ("asc".equalsIgnoreCase(sortInfo.getSort())) {
                query.with(Sort.by(Sort.Direction.ASC, sortInfo.getCode()));
            } else if ("desc".equalsIgnoreCase(sortInfo.getSort())) {
                query.with(Sort.by(Sort.Direction.DESC, sortInfo.getCode()));
            }
        }

        return query;
    }

    /**
     * 分页
     */
    public static Query withPage(Query query, Integer pageIndex, Integer pageSize) {
        // Validation runs first, so a bad index or size throws and the query is left without
        // paging.
        checkPageParam(pageIndex, pageSize);
        // PageRequest is zero-based: pageIndex 2 with pageSize 20 skips 40 documents and returns
        // up to 20.
        query.with(PageRequest.of(pageIndex, pageSize));
        return query;
    }
    
    /**
     * A null argument throws NullPointerException and an out-of-range value throws
     * IllegalStateException; pageIndex must be at least 0 and pageSize from 1 to 1000.
     */
    public static void checkPageParam(Integer pageIndex, Integer pageSize) {
        Preconditions.checkNotNull(pageIndex, ERR_PAGE_INDEX_NULL);
        Preconditions.checkNotNull(pageSize, ERR_PAGE_SIZE_NULL);
        Preconditions.checkState(pageIndex >= 0, ERR_PAGE_INDEX);
        Preconditions.checkState(pageSize >= 1, ERR_PAGE_SIZE_MIN);
        Preconditions.checkState(pageSize <= 1000, ERR_PAGE_SIZE_MAX);
    }
}
