/*
 * Turns generic query conditions and sort info into Baidu TSDB query parts for an entity class,
 * using reflection over the class's declared fields and their TimeField, ValueField and TagField
 * annotations. getFiltersByCondition first builds maps from each annotated Java field name to its
 * storage name, its declared type and its annotation. It then splits the conditions: those whose
 * code is the time field set the absolute start and end, and the rest go through setFilters.
 * setFilters maps each operator to a value-field filter (through addField and toLong) or to a tag
 * filter. getSort reads the sort order for the time field only.
 */
package com.valdanix.device.util.tsdb;

import com.baidubce.services.tsdb.model.FieldFilter;
import com.baidubce.services.tsdb.model.Filters;
import com.baidubce.services.tsdb.model.TagFilter;
import com.baidubce.services.tsdb.model.ValueFilter;
import com.valdanix.device.util.query.Condition;
import com.valdanix.device.util.query.SortInfo;
import com.valdanix.tool.tsdb.orm.annotation.TagField;
import com.valdanix.tool.tsdb.orm.annotation.TimeField;
import com.valdanix.tool.tsdb.orm.annotation.ValueField;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * @Description tsdb 查询工具
 */
public class TsdbQueryUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(TsdbQueryUtil.class);

    /**
     * 把查询条件转换成 tsdb filter
     * @param conditionList
     * @param clazz
     * @return
     */
    public static Filters getFiltersByCondition(List<Condition> conditionList, Class clazz) {
        // 匹配映射，field与Annotation
        Map<String, String> fieldMappingMap = new HashMap<>();
        // classMap holds the type of every declared field, annotated or not, while the other two
        // maps hold only annotated fields; all three are keyed by Java field name, so a condition
        // code must be that name, not the TSDB name.
        Map<String, Class> classMap = new HashMap<>();
        Map<String, Annotation> annotationMap = new HashMap<>();
        String timeFieldName = null;
        String annotationName = null;
        String fieldName = null;
        // 获取到实体类的信息
        for (Field field : clazz.getDeclaredFields()) {
            classMap.put(field.getName(), field.getType());
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (annotation instanceof TimeField) {
                    timeFieldName = field.getName();
                } else if (annotation instanceof ValueField) {
                    ValueField valueField = field.getDeclaredAnnotation(ValueField.class);
                    annotationName = valueField.name();
                } else if (annotation instanceof TagField) {
                    TagField tagField = field.getDeclaredAnnotation(TagField.class);
                    annotationName = tagField.name();
                } else {
                    continue;
                }
                // A blank name on the annotation falls back to the Java field name, e.g. a
                // TagField with an empty name on field deviceId maps to deviceId.
                fieldName = annotationName;
                if (StringUtils.isBlank(fieldName)) {
                    fieldName = field.getName();
                }
                fieldMappingMap.put(field.getName(), fieldName);
                annotationMap.put(field.getName(), annotation);
            }
        }
        // Every entity must declare a time field, even when no time condition is passed in.
        if (timeFieldName == null) {
            throw new RuntimeException("timeField can't null");
        }
        // 获取 Filter,根据时间范围是否存在而定
        Filters filters = new Filters();
        List<Condition> timeConditions = new ArrayList<>();
        List<Condition> valueTagConditions = new ArrayList<>();
        for (Condition condition : conditionList) {
            // Codes are compared exactly with equals, and a condition with a null code throws
            // here.
            if (condition.getCode().equals(timeFieldName)) {
                timeConditions.add(condition);
            } else {
                valueTagConditions.add(condition);
            }
        }

        // 没有时间条件时,默认从 2000-01-01 00:00:00 (UTC+8) 开始查询
        if (CollectionUtils.isEmpty(timeConditions)){
            LOGGER.warn("time doesn't exist, select startTime from 2000year");
            filters.withAbsoluteStart(946656000000L);
        }else {
            // Only the first matching condition of each kind is used. matches needs the whole
            // operator to fit, so "GT|GTE" accepts GT or GTE but not GTEX, and GT and GTE both set
            // the same start value.
            Condition startTimeCondition = timeConditions.stream()
                    .filter((Condition condition) -> match(condition.getOperate(), "GT|GTE") && condition.getValue() != null)
                    .findFirst().orElse(null);
            Condition endTimeCondition = timeConditions.stream()
                    .filter((Condition condition) -> match(condition.getOperate(), "LT|LTE") && condition.getValue() != null)
                    .findFirst().orElse(null);
            Condition startEndTimeCondition = timeConditions.stream()
                    .filter((Condition condition) -> match(condition.getOperate(), "EQ") && condition.getValue() != null)
                    .findFirst().orElse(null);
            if (startTimeCondition != null) {
                // The value may be a number or a numeric string: 1600000000000L and
                // "1600000000000" both parse to 1600000000000, while any other text throws
                // NumberFormatException.
                Long startTime = Long.parseLong(String.valueOf(startTimeCondition.getValue()));
                filters.withAbsoluteStart(startTime);
            }
            if (endTimeCondition != null) {
                Long endTime = Long.parseLong(String.valueOf(endTimeCondition.getValue()));
                filters.withAbsoluteEnd(endTime);
            }
            // EQ 时开始和结束时间都设为同一个值
            if (startEndTimeCondition != null) {
                Long startEndTime = Long.parseLong(String.valueOf(startEndTimeCondition.getValue()));
                filters.withAbsoluteStart(startEndTime).withAbsoluteEnd(startEndTime);
            }
        }
        // Non-time conditions go on together with the maps built above; an empty list adds no
        // value or tag filter.
        setFilters(filters, valueTagConditions, fieldMappingMap, classMap, annotationMap);
        return filters;
    }

    /**
     * Each condition adds at most one filter. Operators that set fieldOperation become a
     * value-field filter through addField, using the field's declared Java type; the others become
     * a tag filter on the mapped name. An unknown code throws, while an unknown operator is only
     * logged and its condition is skipped.
     */
    private static void setFilters(Filters filters,
                                   List<Condition> conditionList,
                                   Map<String, String> fieldMappingMap,
                                   Map<String, Class> classMap,
                                   Map<String, Annotation> annotationMap) {
        for (Condition condition : conditionList) {
            Annotation annotation = annotationMap.get(condition.getCode());
            if (annotation == null) {
                throw new RuntimeException("no valid annotation for code:" + condition.getCode());
            }
            String field = fieldMappingMap.get(condition.getCode());

            String fieldOperation = null;
            TagFilter tagFilter = null;

            switch (condition.getOperate()) {
                // EQ is the only operator that checks the annotation: a value field gets an "="
                // comparison and a tag field gets an IN with that one value turned into a string.
                case "EQ":
                    if (annotation instanceof ValueField) {
                        fieldOperation = "=";
                    } else if (annotation instanceof TagField) {
                        tagFilter = new TagFilter().withTag(field).addIn(String.valueOf(condition.getValue()));
                    }
                    break;
                // NE through LTE always take the value-field path, whatever annotation the field
                // has.
                case "NE":
                    fieldOperation = "!=";
                    break;
                case "GT":
                    fieldOperation = ">";
                    break;
                case "LT":
                    fieldOperation = "<";
                    break;
                case "GTE":
                    fieldOperation = ">=";
                    break;
                case "LTE":
                    fieldOperation = "<=";
                    break;
                // The value is wrapped in % wildcards, so "abc" becomes "%abc%" here, "%abc" for
                // LLIKE and "abc%" for RLIKE; a null value throws on toString.
                case "LIKE":
                    tagFilter = new TagFilter().withTag(field).like("%" + condition.getValue().toString() + "%");
                    break;
                case "LLIKE":
                    tagFilter = new TagFilter().withTag(field).like("%" + condition.getValue().toString());
                    break;
                case "RLIKE":
                    tagFilter = new TagFilter().withTag(field).like(condition.getValue().toString() + "%");
                    break;
                // IN and NIN pass the value on as a list of strings without converting its
                // elements.
                case "IN":
                    tagFilter = new TagFilter().withTag(field).withIn((List<String>) condition.getValue());
                    break;
                case "NIN":
                    tagFilter = new TagFilter().withTag(field).withNotIn((List<String>) condition.getValue());
                    break;
                default:
                    LOGGER.error("unsupported condition: {}", condition);
            }
            if (fieldOperation != null) {
                addField(field, condition.getValue(), classMap.get(condition.getCode()), filters, fieldOperation);
            } else if (tagFilter != null) {
                filters.addTagFilter(tagFilter);
            }

        }
    }

    /**
     * 动态类型转换
     * @param clazz
     * @param o
     * @return
     */
    public static Object transValue(Class clazz, Object o) {
        // Converts a value to the type TSDB stores for a field of the given Java type. String
        // stays a String, float and double become Double, integral and boolean types become Long,
        // and any other type gives null. For example, (Integer.class, "42") gives 42L and
        // (Boolean.class, true) gives 1L.
        if (clazz == String.class) {
            return String.valueOf(o);
        }
        if (clazz == double.class || clazz == Double.class || clazz == float.class || clazz == Float.class) {
            return Double.valueOf(String.valueOf(o));
        }
        if (clazz == long.class || clazz == Long.class ||
                clazz == int.class || clazz == Integer.class ||
                clazz == short.class || clazz == Short.class ||
                clazz == byte.class || clazz == Byte.class ||
                clazz == boolean.class || clazz == Boolean.class ) {
            return toLong(clazz, o);
        }
        return null;
    }

    /**
     * 整数类型转为 Long, boolean 的 true/false 转为 1/0
     */
    private static Long toLong(Class clazz, Object o) {
        // For booleans, only the words true or false, in any case, map to 1 or 0. Anything else
        // falls through to Long.valueOf, so a boolean field holding "1" gives 1L and "yes" throws
        // NumberFormatException.
        String s = String.valueOf(o);
        if ((clazz == boolean.class || clazz == Boolean.class) && ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))) {
            return Boolean.parseBoolean(s) ? 1L : 0L;
        }
        return Long.valueOf(s);
    }

    /**
     * Picks the createValueFilter overload by the runtime type of o, matching the String, Double
     * and Long results of transValue; a null or any other type adds nothing.
     */
    private static void withValue(Object o, Filters filters, String operation) {
        if (o instanceof String) {
            filters.withValue(ValueFilter.createValueFilter(operation, (String) o));
        } else if (o instanceof Double) {
            filters.withValue(ValueFilter.createValueFilter(operation, (Double) o));
        } else if (o instanceof Long) {
            filters.withValue(ValueFilter.createValueFilter(operation, (Long) o));
        }
    }

    /**
     * Uses the same type groups as transValue but builds a FieldFilter on the TSDB field name; a
     * declared type outside these groups adds no filter and raises no error.
     */
    private static void addField(String field, Object value, Class clazz, Filters filters, String operation) {
        ValueFilter valueFilter;
        if (clazz == String.class) {
            valueFilter = ValueFilter.createValueFilter(operation, String.valueOf(value));
            filters.addField(new FieldFilter(field, valueFilter));
        } else if (clazz == double.class || clazz == Double.class || clazz == float.class || clazz == Float.class) {
            valueFilter = ValueFilter.createValueFilter(operation, Double.valueOf(String.valueOf(value)));
            filters.addField(new FieldFilter(field, valueFilter));
        } else if (clazz == long.class || clazz == Long.class ||
                clazz == int.class || clazz == Integer.class ||
                clazz == short.class || clazz == Short.class ||
                clazz == byte.class || clazz == Byte.class ||
                clazz == boolean.class || clazz == Boolean.class ) {
            valueFilter = ValueFilter.createValueFilter(operation, toLong(clazz, value));
            filters.addField(new FieldFilter(field, valueFilter));
        }
    }

    /**
     * Whole-string regex match; a null operator throws NullPointerException.
     */
    private static boolean match(String operate, String regex) {
        return operate.matches(regex);
    }

    /**
     * 获取排序的字符串
     *
     * @param sortInfoList
     * @param clazz
     * @return
     */
    public static String getSort(List<SortInfo> sortInfoList, Class clazz) {
        String fieldName = null;
        // The break leaves only the annotation loop, so scanning goes on and the last TimeField
        // field wins, as in getFiltersByCondition.
        for (Field field : clazz.getDeclaredFields()) {
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (annotation instanceof TimeField) {
                    fieldName = field.getName();
                    break;
                }
            }
        }
        // Without a time field there is nothing to sort by, so null is returned.
        if (fieldName == null) {
            return null;
        }
        // Only the entry for the time field counts: the first entry whose code equals it is
        // returned, and entries for other fields are ignored.
        for (SortInfo sortInfo : sortInfoList) {
            if (sortInfo.getCode().equals(fieldName)) {
                return sortInfo.getSort();
            }
        }
        return null;
    }

}
