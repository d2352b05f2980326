/*
 * Blank checks handed to commons-lang3, where null, empty and whitespace-only strings count as
 * blank; the class cannot be instantiated.
 */
package com.valdanix.common.util;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(str);
    }
}
