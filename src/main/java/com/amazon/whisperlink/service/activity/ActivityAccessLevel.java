/*
 * Models three access levels as constant instances with integer values 0 (READ), 1 (CONTROL) and 2
 * (PRIVATE), exposed to Thrift through getValue and recovered by value or by name.
 */
package com.amazon.whisperlink.service.activity;

import org.apache.thrift.TEnum;

import java.io.Serializable;

public class ActivityAccessLevel implements TEnum, Serializable {
    private final int value;
    public static final ActivityAccessLevel READ = new ActivityAccessLevel(0);
    public static final ActivityAccessLevel CONTROL = new ActivityAccessLevel(1);
    public static final ActivityAccessLevel PRIVATE = new ActivityAccessLevel(2);

    private ActivityAccessLevel(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Decoding 2 yields PRIVATE, while an unknown value such as 5 yields null instead of an
     * exception.
     */
    public static ActivityAccessLevel findByValue(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    return null;
                }
                return PRIVATE;
            }
            return CONTROL;
        }
        return READ;
    }

    /**
     * Names must match a constant exactly, so "read" or null returns null.
     */
    public static ActivityAccessLevel findByName(String name) {
        if ("READ".equals(name)) {
            return READ;
        }
        if ("CONTROL".equals(name)) {
            return CONTROL;
        }
        if ("PRIVATE".equals(name)) {
            return PRIVATE;
        }
        return null;
    }
}
