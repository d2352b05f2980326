/*
 * Serializable holder of an Integer value, which may be null, and a name. It also defines no
 * equals or hashCode, so two instances compare by identity.
 */
package com.valdanix.device.config.dto;

import java.io.Serializable;

/**
 * 整数编码: 值与名称
 */
public class IntCode implements Serializable {
    private Integer value;
    private String name;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
