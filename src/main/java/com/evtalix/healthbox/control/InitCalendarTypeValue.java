/*
 * Fills a list of CalendarOnClickItem day entries for a selected yyyyMMdd date, using day
 * arithmetic on second timestamps (86400 per day). initBeiyunValue moves the start of the cycle in
 * initValues to the cycle nearest the selected day. It then adds five blocks of days through
 * addListValueJingqi. initYunqiValue builds a pregnancyHelp from initValues.endtime and parses a
 * date out of the string it returns. It then updates a TextView and lists the days of the selected
 * month that fall strictly between endtime and that date. Both methods clear listDay before
 * filling it.
 */
package com.evtalix.healthbox.control;

import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.userbean.CalendarOnClickItem;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.utils.DataUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.TimeUtils;

import java.util.List;

public class InitCalendarTypeValue {

    public void initBeiyunValue(List<CalendarOnClickItem> listDay, String yyyyMMdd, InitValues initValues) {
        listDay.clear();
        int starttime = initValues.starttime;
        // Whole days between starttime and endtime, truncated, with abs so their order does not
        // matter: a gap of 5 days plus 100 seconds gives 5.
        int startendday = Math.abs((initValues.endtime - initValues.starttime) / (60 * 60 * 24));

        int curryMd = TimeUtils.date2TimeStamp(yyyyMMdd, "yyyyMMdd");
        // Float division, then rounding to the nearest whole cycle: with cricel 28 and the
        // selected day 40 days after starttime, 40 / 28 = 1.43 rounds to 1, so starttime moves
        // forward 28 days. A selected day before starttime gives a negative count and moves it
        // back.
        int zhouqi = Math.round((float) (curryMd - starttime) / (60 * 60 * 24) / initValues.cricel);
        starttime = starttime + (zhouqi * 60 * 60 * 24 * initValues.cricel);

        addListValueJingqi(listDay, startendday, starttime);


        // starttime is reused for each block below, so the aligned start is kept here.
        int startday = starttime;

        //前一个周期的值,月经期
        starttime = startday - (initValues.cricel * (60 * 60 * 24) * 2);

        // Blocks are appended in the order aligned, two cycles back, one back, one ahead and two
        // ahead, so listDay is not in date order.
        addListValueJingqi(listDay, startendday, starttime);

        starttime = startday - (initValues.cricel * (60 * 60 * 24));
        addListValueJingqi(listDay, startendday, starttime);

        starttime = startday + (initValues.cricel * (60 * 60 * 24));
        addListValueJingqi(listDay, startendday, starttime);

        starttime = startday + (initValues.cricel * (60 * 60 * 24) * 2);
        addListValueJingqi(listDay, startendday, starttime);

    }

    /**
     * Each call appends startendday + 11 entries.
     */
    private void addListValueJingqi(List<CalendarOnClickItem> listDay, int
            startendday, int starttime) {
        // Inclusive bound: startendday 5 gives six entries, at 0 to 5 days after starttime.
        for (int i = 0; i <= startendday; i++) {
            CalendarOnClickItem c = new CalendarOnClickItem();
            c.i = i;
            c.timetemp = starttime + (i * (60 * 60 * 24));//自定义 每天的时间段的开始时间
            listDay.add(c);
        }
        // Ten more entries at 18 down to 9 days before starttime, appended after the block above.
        for (int i = -18; i <= -9; i++) {

            CalendarOnClickItem c = new CalendarOnClickItem();
            // Re-indexes offsets -18 through -9 as 0 through 9.
            c.i = i + 18;
            c.timetemp = starttime + (i * (60 * 60 * 24));//自定义 每天的时间段的开始时间
            // Only the entry 14 days before starttime gets pailuanri; the other nine get
            // pailuanqi.
            if (i == -14) {
                c.pailuanri = c.timetemp;
            } else {
                c.pailuanqi = c.timetemp;
            }

            listDay.add(c);
        }
        DebugLog.e("healthlog", startendday + "=============" + starttime + "       " + listDay
                .size());
    }

    public void initYunqiValue(List<CalendarOnClickItem> listDay, String yyyyMMdd, TextView
            calender_history_textview, InitValues initValues, String dataformat, String
            huaiyuntian_string) {
        // Any exception, for example from parsing the string or the dates, is printed, and listDay
        // keeps whatever was added before it.
        try {
            listDay.clear();
            int endtime = initValues.endtime;
            //yyyyMMdd 格式化

            pregnancyHelp p = new pregnancyHelp(TimeUtils.TimeStampTodate(endtime, "yyyyMMdd"),
                    "yyyyMMdd");
            // The returned string is read twice below: the text after its first ":" is parsed as a
            // date, and the text between its first "A" and first "B" is shown.
            String string = p.setValue(yyyyMMdd, "yyyyMMdd", dataformat, huaiyuntian_string);

            //时间戳 形式选择的时间
            int selday = TimeUtils.date2TimeStamp(yyyyMMdd, "yyyyMMdd");
            // 预产期时间戳
            int yuchanqi = TimeUtils.date2TimeStamp(string.substring(string.indexOf(":") + 1,
                    string.length()), String.format(dataformat, "yyyy", "MM", "dd"));


            DebugLog.e("healthlog", "sdf" + endtime + "  " + selday + "  " + yuchanqi);

            // Both bounds are strict, so the endtime day and the parsed date themselves show no
            // text. The else branch only clears the text and leaves visibility as it was.
            if (endtime < selday && selday < yuchanqi) {
                calender_history_textview.setText(string.substring(string.indexOf("A") + 1, string.indexOf("B")));
                calender_history_textview.setVisibility(View.VISIBLE);
            } else {
                calender_history_textview.setText("");
            }


            // Splits the selected day into year, month and day of month by formatting the
            // timestamp.
            int seldayyyyy = Integer.parseInt(TimeUtils.TimeStampTodate(selday, "yyyy"));
            int seldayMM = Integer.parseInt(TimeUtils.TimeStampTodate(selday, "MM"));
            int seldaydd = Integer.parseInt(TimeUtils.TimeStampTodate(selday, "dd"));

            for (int i = 1; i <= (DataUtils.getMonthDays(seldayyyyy, seldayMM - 1)); i++) {
                // When i equals seldaydd, this gives selday itself, and i = 1 gives the first of
                // the month. With selday on the 15th, i = 1 is 14 days earlier.
                int selectCri = selday + ((i - seldaydd) * (60 * 60 * 24));
                // Keeps only days strictly inside the same range as the text check; c.i is the day
                // of the month.
                if (endtime < selectCri && selectCri < yuchanqi) {
                    CalendarOnClickItem c = new CalendarOnClickItem();
                    c.i = i;
                    c.timetemp = selectCri;//自定义 每天的时间段的开始时间
                    listDay.add(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
