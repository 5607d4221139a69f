/*
 * Checks TimeUtils' mapping from an hour string to a meal slot and its name and back. It also
 * checks day counts between two instants or two date strings, and conversion between formatted
 * dates and Unix seconds.
 */
package com.evtalix.healthbox.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /** The hours at the slot edges: 7 and 8 split breakfast, 21 and 22 bedtime and night. */
    @Test
    public void calculationMTAPAtSlotEdges() {
        Context c = RuntimeEnvironment.getApplication();
        String[] hours = {"7", "8", "21", "22"};
        // Slot numbers paired with each hour. CalculationMTAP3 must map a slot back to the same
        // name that CalculationMTAP gives for its hour.
        int[] slots = {1, 2, 7, 0};
        String[] names = {"早餐前", "早餐后", "睡觉前", "凌晨"};
        for (int i = 0; i < hours.length; i++) {
            assertEquals(names[i], TimeUtils.CalculationMTAP(c, hours[i]));
            assertEquals(slots[i], TimeUtils.CalculationMTAP2(c, hours[i]));
            assertEquals(names[i], TimeUtils.CalculationMTAP3(c, slots[i]));
        }
    }

    @Test
    public void daysBetween() {
        long day = 24 * 3600 * 1000L;
        // 2 days minus 1 ms counts as 1 day, so getdays truncates; with the arguments swapped the
        // result is still a positive 5.
        assertEquals(1, TimeUtils.getdays(0, 2 * day - 1));
        assertEquals(5, TimeUtils.getdays(5 * day, 0));
        // The first date here is the later one and the count is still positive; the span includes
        // a 29-day February.
        assertEquals(30, TimeUtils.CalculationTime("2016-03-01", "2016-01-31"));
        // A date that cannot be parsed gives 0 instead of throwing.
        assertEquals(0, TimeUtils.CalculationTime("x", "2016-01-01"));
    }

    @Test
    public void timeStampRoundTrip() {
        // The explicit +0000 zone makes the expected seconds independent of the host's zone.
        int t = TimeUtils.date2TimeStamp("2016-11-03 01:05 +0000", "yyyy-MM-dd HH:mm Z");
        assertEquals(1478135100, t);
        String local = TimeUtils.TimeStampTodate(t, "yyyyMMddHHmm");
        // Formatting in the local zone and parsing back with the same minute-precision pattern
        // must return the same seconds.
        assertEquals(t, TimeUtils.date2TimeStamp(local, "yyyyMMddHHmm"));
    }
}
