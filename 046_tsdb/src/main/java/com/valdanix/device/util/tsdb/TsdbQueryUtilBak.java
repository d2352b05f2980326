/*
 * Turns a list of query conditions into a BCE TSDB Filters object, and picks a sort direction, by
 * reading annotations on the fields of an entity class. getFiltersByCondition scans the declared
 * fields: the TimeField field's Java name marks time conditions, and ValueField and TagField
 * fields are registered through valueTagMap in two maps keyed by query code. Time conditions
 * become absolute start and end bounds. transFilters turns the rest into tag filters or typed
 * field filters, with addField and toLong converting values to the declared field type. getSort
 * repeats the TimeField scan to find a matching SortInfo.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class TsdbQueryUtilBak {

    private static final Logger LOGGER = LoggerFactory.getLogger(TsdbQueryUtilBak.class);

    /**
     * The class must declare a TimeField field, otherwise a RuntimeException is thrown before any
     * filter is built. Conditions whose code is null are dropped without error.
     */
    public static Filters getFiltersByCondition(List<Condition> conditionList, Class clazz) {
        // Both maps share the same keys: nameTypeMap gives the declared Java type used for value
        // conversion, and annotationMap tells EQ whether the code is a tag or a value field.
        Map<String, Class> nameTypeMap = new HashMap<>();

        Map<String, Annotation> annotationMap = new HashMap<>();

        String timeFieldName = null;
        for (Field field : clazz.getDeclaredFields()) {
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (annotation instanceof TimeField) {
                    // Time conditions must match the Java field name; no annotation attribute is
                    // read for it. If several fields carry TimeField, the last one scanned wins.
                    timeFieldName = field.getName();
                }
                if (annotation instanceof ValueField) {
                    ValueField valueField = field.getDeclaredAnnotation(ValueField.class);
                    valueTagMap(valueField.name(), field, annotation, nameTypeMap, annotationMap);
                }
                if (annotation instanceof TagField) {
                    TagField tagField = field.getDeclaredAnnotation(TagField.class);
                    valueTagMap(tagField.name(), field, annotation, nameTypeMap, annotationMap);
                }
            }
        }
        if (timeFieldName == null) {
            throw new RuntimeException("timeField can't null");
        }
        Filters filters = new Filters();

        List<Condition> timeConditions = new ArrayList<>();

        List<Condition> valueTagConditions = new ArrayList<>();

        // Codes that match neither the time field nor any registered name still go into
        // valueTagConditions, so transFilters rejects them by throwing.
        for (Condition condition : conditionList) {
            if (condition.getCode() != null && condition.getCode().equals(timeFieldName)) {
                timeConditions.add(condition);
            } else if(condition.getCode() != null) {
                valueTagConditions.add(condition);
            }
        }

        // With no time condition the query gets only the fixed absolute start that the warning
        // describes, and no end bound.
        if (CollectionUtils.isEmpty(timeConditions)) {
            LOGGER.warn("time doesn't exist, select startTime from 2000year");
            filters.withAbsoluteStart(946656000000L);
        } else {
            // Only the first matching condition of each kind is used. GT and GTE set the same
            // start, so the strict and inclusive bounds are not told apart. Values pass through
            // String.valueOf and Long.parseLong: Integer 1700 becomes 1700L, and a non-numeric
            // value throws NumberFormatException.
            Condition startTimeCondition = timeConditions.stream().filter(condition ->
                    match(condition.getOperate(), "GT|GTE") && condition.getValue() != null).findFirst().orElse(null);

            Condition endTimeCondition = timeConditions.stream().filter(condition ->
                    match(condition.getOperate(), "LT|LTE") && condition.getValue() != null).findFirst().orElse(null);

            Condition startEndTimeCondition = timeConditions.stream().filter(condition ->
                    match(condition.getOperate(), "EQ") && condition.getValue() != null).findFirst().orElse(null);

            if (startTimeCondition != null) {
                Long startTime = Long.parseLong(String.valueOf(startTimeCondition.getValue()));
                filters.withAbsoluteStart(startTime);
            }
            if (endTimeCondition != null) {
                Long endTime = Long.parseLong(String.valueOf(endTimeCondition.getValue()));
                filters.withAbsoluteEnd(endTime);
            }

            // EQ is applied after the range bounds and replaces both. For example, GTE 100 plus EQ
            // 150 yields start 150 and end 150.
            if (startEndTimeCondition != null) {
                Long startEndTime = Long.parseLong(String.valueOf(startEndTimeCondition.getValue()));
                filters.withAbsoluteStart(startEndTime).withAbsoluteEnd(startEndTime);
            }
        }
        transFilters(filters, valueTagConditions, nameTypeMap, annotationMap);
        return filters;
    }

    /**
     * Each condition's code must be registered by the annotation scan, or a RuntimeException is
     * thrown. A null operate makes the string switch throw NullPointerException. Unknown operators
     * are logged and skipped.
     */
    private static void transFilters(Filters filters, List<Condition> conditionList,
                                   Map<String, Class> nameTypeMap, Map<String, Annotation> annotationMap) {
        for (Condition condition : conditionList) {
            String operate = condition.getOperate();
            String code = condition.getCode();
            if(nameTypeMap.get(code) == null) {
                throw new RuntimeException(code + " is not exist");
            }
            switch (operate) {
                // For a tag, the stringified value is added as an exact tag match. For a value
                // field, the value is converted by type in addField.
                case "EQ":
                    Annotation annotation = annotationMap.get(code);
                    if(annotation instanceof ValueField) {
                        Class clazz = nameTypeMap.get(code);
                        addField(clazz, condition, filters, "=");
                    } else if(annotation instanceof TagField) {
                        filters.addTag(code, String.valueOf(condition.getValue()));
                    }
                    break;
                // NE and the four comparison operators go to addField whatever the annotation is.
                // If the field type matches none of addField's branches, nothing is added.
                case "NE":
                    Class clazz = nameTypeMap.get(code);
                    addField(clazz, condition, filters, "!=");
                    break;
                // The value is wrapped in SQL-style wildcards: "ab" becomes "%ab%" here, "%ab" for
                // LLIKE and "ab%" for RLIKE. A null value throws NullPointerException.
                case "LIKE":
                    filters.addTagFilter(new TagFilter().withTag(code).like("%"+condition.getValue().toString()+"%"));
                    break;
                case "LLIKE":
                    filters.addTagFilter(new TagFilter().withTag(code).like("%"+condition.getValue().toString()));
                    break;
                case "RLIKE":
                    filters.addTagFilter(new TagFilter().withTag(code).like(condition.getValue().toString()+"%"));
                    break;
                case "GT":
                    clazz = nameTypeMap.get(code);
                    addField(clazz, condition, filters, ">");
                    break;
                case "LT":
                    clazz = nameTypeMap.get(code);
                    addField(clazz, condition, filters, "<");
                    break;
                case "GTE":
                    clazz = nameTypeMap.get(code);
                    addField(clazz, condition, filters, ">=");
                    break;
                case "LTE":
                    clazz = nameTypeMap.get(code);
                    addField(clazz, condition, filters, "<=");
                    break;
                case "IN":
                    // The value is cast to List<String> without a check. A different list type
                    // compiles and passes here, but it only holds strings if the caller supplied
                    // strings.
                    filters.addTagFilter(new TagFilter().withTag(code).withIn((List<String>) condition.getValue()));
                    break;
                case "NIN":
                    filters.addTagFilter(new TagFilter().withTag(code).withNotIn((List<String>) condition.getValue()));
                    break;
                default:
                    LOGGER.error("unsupported condition: {}", condition);
                    break;
            }
        }
    }

    /**
     * Float is widened to Double and every integral type and Boolean to Long, matching the two
     * numeric kinds ValueFilter accepts; other types return null. Boolean true and false become
     * 1 and 0.
     */
    public static Object transValue(Class clazz, Object o) {
        if(clazz == String.class) {
            return String.valueOf(o);
        } else if (clazz == Double.class || clazz == Double.TYPE
                || clazz == Float.class || clazz == Float.TYPE) {
            return Double.valueOf(String.valueOf(o));
        } else if (clazz == Long.class || clazz == Long.TYPE || clazz == Integer.class || clazz == Integer.TYPE
                || clazz == Short.class || clazz == Short.TYPE || clazz == Byte.class || clazz == Byte.TYPE
                || clazz == Boolean.class || clazz == Boolean.TYPE) {
            return toLong(clazz, o);
        }
        return null;
    }

    /**
     * Only for Boolean types are the strings true and false (any case) mapped to 1 and 0.
     * Everything else goes through Long.valueOf, so "1" on a Boolean field gives 1L, while "yes"
     * or "3.5" throw NumberFormatException.
     */
    private static Long toLong(Class clazz, Object o) {
        String s = String.valueOf(o);
        if ((clazz == Boolean.class || clazz == Boolean.TYPE) && ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s))) {
            return Boolean.parseBoolean(s) ? 1L : 0L;
        }
        return Long.valueOf(s);
    }

    /**
     * Dispatches on the runtime type to the matching ValueFilter overload. These are the three
     * types transValue can return. Any other object, including null, adds nothing.
     */
    private static void withValue(Object o, Filters filters, String operation) {
        if(o instanceof String) {
            filters.withValue(ValueFilter.createValueFilter(operation, (String) o));
        } else if (o instanceof Double) {
            filters.withValue(ValueFilter.createValueFilter(operation, (Double) o));
        } else if (o instanceof Long) {
            filters.withValue(ValueFilter.createValueFilter(operation, (Long) o));
        }
    }

    /**
     * Converts the condition value according to the declared field type so that the right
     * ValueFilter overload is chosen. For example, an Integer field with value "42" gives 42L, and
     * a Boolean field with "TRUE" gives 1L. For types outside these branches the condition adds
     * nothing.
     */
    private static void addField(Class clazz, Condition condition, Filters filters, String operation) {
        if(clazz == String.class) {
            ValueFilter valueFilter = ValueFilter.createValueFilter(operation, String.valueOf(condition.getValue()));
            filters.addField(new FieldFilter(condition.getCode(), valueFilter));
        } else if (clazz == Double.class || clazz == Double.TYPE
                || clazz == Float.class || clazz == Float.TYPE) {
            ValueFilter valueFilter = ValueFilter.createValueFilter(operation,
                    Double.valueOf(String.valueOf(condition.getValue())));
            filters.addField(new FieldFilter(condition.getCode(), valueFilter));
        } else if (clazz == Long.class || clazz == Long.TYPE || clazz == Integer.class || clazz == Integer.TYPE
                || clazz == Short.class || clazz == Short.TYPE || clazz == Byte.class || clazz == Byte.TYPE
                || clazz == Boolean.class || clazz == Boolean.TYPE) {
            ValueFilter valueFilter = ValueFilter.createValueFilter(operation,
                    toLong(clazz, condition.getValue()));
            filters.addField(new FieldFilter(condition.getCode(), valueFilter));
        }
    }
    /**
     * regex is a regular expression that must match the whole operate string, so "GT|GTE" accepts
     * exactly those two; a null operate throws NullPointerException.
     */
    private static boolean match(String operate, String regex) {
        return operate.matches(regex);
    }

    /**
     * The break leaves only the annotation loop, so the field scan continues and the last
     * TimeField field wins. The method returns the sort of the first SortInfo whose code equals
     * that field name. It returns null when there is no time field or no match. A null list or a
     * null SortInfo code throws NullPointerException.
     */
    public static String getSort(List<SortInfo> sortInfoList, Class clazz) {
        String fieldName = null;
        for (Field field : clazz.getDeclaredFields()) {
            for (Annotation annotation : field.getDeclaredAnnotations()) {
                if (annotation instanceof TimeField) {
                    fieldName = field.getName();
                    break;
                }
            }
        }
        if(fieldName == null) {
            return null;
        }
        for (SortInfo sortInfo : sortInfoList) {
            if(sortInfo.getCode().equals(fieldName)) {
                return sortInfo.getSort();
            }
        }
        return null;
    }

    /**
     * An empty annotation name falls back to the Java field name. If two fields register the same
     * key, the later one overwrites both the type and the annotation.
     */
    private static void valueTagMap(String name, Field field, Annotation annotation,
                                   Map<String, Class> nameTypeMap, Map<String, Annotation> annotationMap) {
        if(name.equals("")) {
            nameTypeMap.put(field.getName(), field.getType());
            annotationMap.put(field.getName(), annotation);
        } else {
            nameTypeMap.put(name, field.getType());
            annotationMap.put(name, annotation);
        }
    }
}
