/*
 * Serializable holder of a string value and a name, both null until set. It defines no equals or
 * hashCode, so two instances compare by identity.
 */
package com.valdanix.device.config.dto;

import java.io.Serializable;

/**
 * 字符串编码: 值与名称
 */
public class Code implements Serializable {
    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
