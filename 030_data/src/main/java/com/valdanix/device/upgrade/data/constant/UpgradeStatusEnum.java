/*
 * Fixed set of firmware upgrade statuses, each pairing a numeric code with display text.
 */
package com.valdanix.device.upgrade.data.constant;

public enum UpgradeStatusEnum {
    ACCEPTED(0, "升级受理"),
    WRONG_INFO(1, "信息错误"),
    SAME_VERSION(2, "版本相同"),
    UPGRADING(3, "升级中"),

    FAIL(6, "升级失败，文件校验错误"),

    SUCCESS(16, "升级成功");

    /**
     * Codes skip 4, 5 and 7 to 15, so map by this value, never by ordinal.
     */
    int value;
    String text;

    UpgradeStatusEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
