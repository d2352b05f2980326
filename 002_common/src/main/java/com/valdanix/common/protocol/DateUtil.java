/*
 * Formats a date with the pattern, creating a new SimpleDateFormat on each call.
 */
package com.valdanix.common.protocol;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
