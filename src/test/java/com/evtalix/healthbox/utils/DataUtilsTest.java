/*
 * Pins DataUtils' 0-based month argument: month 1 must be February, with 29 days in a leap year
 * and 28 otherwise, and getFirstDayWeek uses the same numbering.
 */
package com.evtalix.healthbox.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DataUtilsTest {

    @Test
    public void monthDaysAndFirstWeekdayTakeA0BasedMonth() {
        assertEquals(29, DataUtils.getMonthDays(2024, 1));
        assertEquals(28, DataUtils.getMonthDays(2023, 1));
        // 2024-09-01 is a Sunday: weekday 1, MonthDateView's column 0; 2024-02-01 a Thursday.
        assertEquals(1, DataUtils.getFirstDayWeek(2024, 8));
        assertEquals(5, DataUtils.getFirstDayWeek(2024, 1));
    }
}
