/*
 * Checks both enums the same way: the values 0, 1 and 2 give the constants in the order listed,
 * and a name's value leads back to the same constant. Values outside that range, a name in lower
 * case, and a null name all give null rather than throwing.
 */
package com.amazon.whisperlink.service.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CodesTest {
    @Test
    public void valuesAndNamesResolveToTheirConstantsAndUnknownOnesToNull() {
        ActivityAccessLevel[] levels = {ActivityAccessLevel.READ, ActivityAccessLevel.CONTROL, ActivityAccessLevel.PRIVATE};
        String[] levelNames = {"READ", "CONTROL", "PRIVATE"};
        AccessLevelChangeCode[] codes = {AccessLevelChangeCode.SUCCESS, AccessLevelChangeCode.FAILURE_ACTIVITY_NOT_PRESENT,
                AccessLevelChangeCode.FAILURE_NO_PERMISSION_TO_MODIFY};
        String[] codeNames = {"SUCCESS", "FAILURE_ACTIVITY_NOT_PRESENT", "FAILURE_NO_PERMISSION_TO_MODIFY"};
        for (int value = 0; value < 3; value++) {
            assertSame(levels[value], ActivityAccessLevel.findByValue(value));
            // Round trip: name to constant, constant to value, value back to the constant.
            assertSame(levels[value], ActivityAccessLevel.findByValue(ActivityAccessLevel.findByName(levelNames[value]).getValue()));
            assertSame(codes[value], AccessLevelChangeCode.findByValue(value));
            assertSame(codes[value], AccessLevelChangeCode.findByValue(AccessLevelChangeCode.findByName(codeNames[value]).getValue()));
        }
        assertNull(ActivityAccessLevel.findByValue(3));
        assertNull(ActivityAccessLevel.findByValue(-1));
        // Name lookup is case-sensitive.
        assertNull(ActivityAccessLevel.findByName("read"));
        assertNull(AccessLevelChangeCode.findByValue(3));
        assertNull(AccessLevelChangeCode.findByName(null));
    }
}
