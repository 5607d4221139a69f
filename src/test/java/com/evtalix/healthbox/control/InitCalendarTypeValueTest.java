/*
 * Checks two calendar helpers on fixed dates. pregnancyHelp must produce the pregnancy age and
 * due-date text. InitCalendarTypeValue.initBeiyunValue must produce the period, fertile and
 * ovulation marks over five cycles.
 */
package com.evtalix.healthbox.control;

import com.evtalix.healthbox.userbean.CalendarOnClickItem;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitCalendarTypeValueTest {
    private static final int DAY = 24 * 3600;

    @Test
    public void pregnancyAgeBetweenAAndBAndDueDate280DaysOn() {
        // Last period 2024-01-01 and date 2024-02-20 are 50 days apart, which is 7 weeks 1 day.
        // Counting February 29, 280 days after 2024-01-01 is 2024-10-07.
        String s = new pregnancyHelp("20240101", "yyyyMMdd").setValue("20240220", "yyyyMMdd",
                "%1$s年%2$s月%3$s日", "怀孕%1$d周%2$d天");
        assertEquals("A怀孕7周1天B:2024年10月07日", s);
    }

    @Test
    public void beiyunMarksPeriodFertileAndOvulationOfFiveCycles() {
        // The last period starts 2024-01-01 and covers days 0 to 4, with endtime set 4 days on.
        // The cycle is 28 days.
        InitValues v = new InitValues();
        v.starttime = TimeUtils.date2TimeStamp("20240101", "yyyyMMdd");
        v.endtime = v.starttime + 4 * DAY;
        v.cricel = 28;
        List<CalendarOnClickItem> days = new ArrayList<CalendarOnClickItem>();
        // 60 days on rounds to 2 cycles: the current cycle starts 56 days after the last period.
        new InitCalendarTypeValue().initBeiyunValue(days, "20240301", v);
        // Five cycles, each giving 5 period days and 10 fertile-window days.
        assertEquals(5 * (5 + 10), days.size());
        int start = v.starttime + 56 * DAY, period = 0, fertile = 0, ovulation = 0;
        for (CalendarOnClickItem c : days) {
            // Whole days from the current cycle start. Negative values fall in the cycle before
            // it.
            int d = (c.timetemp - start) / DAY;
            if (d >= 0 && d <= 4 && c.pailuanqi == 0 && c.pailuanri == 0) period++;
            // The window from -18 to -9 holds ten days. Nine of them must carry pailuanqi equal to
            // their own time.
            if (d >= -18 && d <= -9 && c.pailuanqi == c.timetemp) fertile++;
            // Exactly one day, 14 days before the current cycle start, is marked as the ovulation
            // day.
            if (d == -14 && c.pailuanri == c.timetemp) ovulation++;
        }
        assertEquals(5, period);
        assertEquals(9, fertile);
        assertEquals(1, ovulation);
    }
}
