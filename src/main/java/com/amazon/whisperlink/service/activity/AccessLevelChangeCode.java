/*
 * Defines three result codes as constant instances holding the integers 0, 1 and 2, which Thrift
 * reads through getValue. findByValue and findByName turn a wire integer or a constant's name back
 * into the matching shared instance.
 */
package com.amazon.whisperlink.service.activity;

import org.apache.thrift.TEnum;

import java.io.Serializable;

public class AccessLevelChangeCode implements TEnum, Serializable {
    private final int value;
    public static final AccessLevelChangeCode SUCCESS = new AccessLevelChangeCode(0);
    public static final AccessLevelChangeCode FAILURE_ACTIVITY_NOT_PRESENT = new AccessLevelChangeCode(1);
    public static final AccessLevelChangeCode FAILURE_NO_PERMISSION_TO_MODIFY = new AccessLevelChangeCode(2);

    private AccessLevelChangeCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Any value outside 0 to 2, such as 3 or -1, returns null rather than throwing, so callers
     * decoding received data must check for null.
     */
    public static AccessLevelChangeCode findByValue(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    return null;
                }
                return FAILURE_NO_PERMISSION_TO_MODIFY;
            }
            return FAILURE_ACTIVITY_NOT_PRESENT;
        }
        return SUCCESS;
    }

    /**
     * Matching is exact and case-sensitive, so "success" or a null name returns null.
     */
    public static AccessLevelChangeCode findByName(String name) {
        if ("SUCCESS".equals(name)) {
            return SUCCESS;
        }
        if ("FAILURE_ACTIVITY_NOT_PRESENT".equals(name)) {
            return FAILURE_ACTIVITY_NOT_PRESENT;
        }
        if ("FAILURE_NO_PERMISSION_TO_MODIFY".equals(name)) {
            return FAILURE_NO_PERMISSION_TO_MODIFY;
        }
        return null;
    }
}
