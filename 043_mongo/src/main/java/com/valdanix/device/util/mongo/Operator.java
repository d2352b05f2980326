/*
 * Defines the operator codes that a Condition carries; QueryUtil.setCriteria switches on these
 * exact strings to pick the MongoDB criteria operator for each condition.
 */
package com.valdanix.device.util.mongo;

/**
 * 表达式关联
 *
 */
public interface Operator {
    String EQUAL = "EQ";
    String NOT_EQUAL = "NE";
    String LIKE = "LIKE";
    String NOT_LIKE = "NLIKE";
    String LEFT_LIKE = "LLIKE";
    String RIGHT_LIKE = "RLIKE";
    String GREATER_THAN = "GT";
    String GREATER_THAN_OR_EQUAL = "GTE";
    String LESS_THAN = "LT";
    String LESS_THAN_OR_EQUAL = "LTE";
    String IN = "IN";
    String NOT_IN = "NIN";
    String NULL = "NULL";
    String NOT_NULL = "NNULL";
}
