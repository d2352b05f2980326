/*
 * Pairs each error with a numeric code and a message template; String.format(getMessage(),
 * "timeout") gives "API call failed: timeout".
 */
package com.valdanix.platform.error;

/**
 * 平台错误码: code 为返回码, message 中的 %s 填入出错原因
 */
public enum ErrorCode {

    API_ERROR(500, "API call failed: %s");

    private final int code;

    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
