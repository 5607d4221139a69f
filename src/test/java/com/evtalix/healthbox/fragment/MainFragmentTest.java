/*
 * Drives MainFragment and its MonthDateView calendar inside a Robolectric activity. The tests
 * check day colours, month swipes, taps on day cells, the pregnancy-age and due-date texts and the
 * LH curve. Records are posted to the test server, and the last period is written into the shared
 * CustomUtils.mInitValues before add() builds the fragment, so that state must be in place first.
 * draw() lays the calendar out on a 700 x 600 grid, which makes each day cell 100 px square, so
 * touch() can aim at a cell's centre as column * 100 + 50, row * 100 + 50.
 */
package com.evtalix.healthbox.fragment;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.userbean.SpLineItemValue;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DataUtils;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.calendarpicker.MonthDateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Read once per test instance; every expected day, cell and month below is derived from this
     * date.
     */
    private final Calendar today = Calendar.getInstance();
    private final int day = today.get(Calendar.DAY_OF_MONTH);

    @Test
    public void beiyunColoursThisMonthSwipesAndDrawsLhRecordsInTimeOrder() {
        var me = TestSupport.signIn(0);
        for (int value : new int[] { 30, 10, 20 }) { // value hours ago
            JsonHistory h = new JsonHistory();
            h.uid = me.uid;
            h.pno = me.pno;
            h.value = value;
            // The records are posted in the order 30, 10, 20, but their times lie 30, 10 and 20
            // hours back, so the curve must sort by time to come out as 30, 20, 10.
            h.time = (int) (System.currentTimeMillis() / 1000) - value * 3600;
            new OkHttpClientManager().addHistory(h, CustomUtils.lhtype, new Handler());
        }
        // last period from day s of this month, 4 days long; today is drawn as the selected day
        int s = Arrays.asList(3, 8, 12, 15).contains(day) ? 7 : 1;
        // The checked days are s+2, s+7, s+11 and s+14, which is 3, 8, 12 and 15 for s = 1. If
        // today is one of those, s = 7 shifts them to 9, 14, 18 and 21, so none of them is today's
        // selected-day cell.
        var v = CustomUtils.mInitValues.get(0);
        // Formats this month's year and month with the two-digit day s as yyyyMMdd and converts it
        // to Unix seconds.
        v.starttime = TimeUtils.date2TimeStamp(String.format("%tY%<tm%02d", today, s), "yyyyMMdd");
        // The end lies 4 days after the start, counted in seconds (4 * 86400).
        v.endtime = v.starttime + 4 * 24 * 3600;
        View root = add();

        MonthDateView month = (MonthDateView) root.findViewById(R.id.monthDateView);
        // The map is keyed by the drawn text, so colours.get("" + n) gives day n's colour.
        var colours = draw(month);
        assertEquals(0xffff73a9, (int) colours.get("" + (s + 2))); // period
        assertEquals(0xff666666, (int) colours.get("" + (s + 7)));
        assertEquals(0xff00ff00, (int) colours.get("" + (s + 11))); // fertile
        assertEquals(0xff0000ff, (int) colours.get("" + (s + 14))); // ovulation
        // A drag from x 400 to x 100 with MOVE events counts as a leftward swipe and must advance
        // the calendar by one month.
        touch(month, 400, 100, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
        touch(month, 100, 100, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Months are 0-based, so a swipe from December (11) wraps to 0, and the year is then taken
        // as the next one.
        int next = (today.get(Calendar.MONTH) + 1) % 12;
        assertEquals(next, month.getmSelMonth());
        draw(month); // a tap after the swipe, with no MOVE, selects day 10 of that month
        // Day 1 sits in column firstWeekday - 1 (Sunday gives 1 and column 0), so day 10 is cell 9
        // + firstWeekday - 1 = 8 + firstWeekday. For example, a first day on Wednesday (4) gives
        // cell 12.
        int cell = 8 + DataUtils.getFirstDayWeek(today.get(Calendar.YEAR) + (next == 0 ? 1 : 0), next);
        // Cell 12 gives column 12 % 7 = 5 and row 12 / 7 = 1, which is a touch at x 550, y 150.
        // DOWN followed directly by UP, with no MOVE, is a tap.
        touch(month, cell % 7 * 100 + 50, cell / 7 * 100 + 50, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(next, month.getmSelMonth());
        assertEquals(10, month.getmSelDay());

        RecyclerView curve = (RecyclerView) root.findViewById(R.id.spline_recyclerview);
        // The adapter is filled asynchronously from the server's replies, so the test waits until
        // all three records have arrived.
        TestSupport.await(() -> curve.getAdapter().getItemCount() == 3);
        String order = "";
        // mListItems is private to the adapter and is read by reflection; its itemyvalue order is
        // the order in which the points are drawn.
        for (SpLineItemValue i : ReflectionHelpers.<List<SpLineItemValue>>getField(curve.getAdapter(), "mListItems")) {
            order += i.itemyvalue + " ";
        }
        assertEquals("30.0 20.0 10.0 ", order);
        // The curve's y-axis labels must be exactly CustomUtils.lhtypeArray, again read by
        // reflection.
        assertArrayEquals(CustomUtils.lhtypeArray, (int[]) ReflectionHelpers.getField(
                root.findViewById(R.id.spline_yitem), "yLableArray"));
        // unit is a static field of MainFragment, so its value is shared across tests; it is
        // checked here after the LH view has been built.
        assertEquals("mIU/mL", MainFragment.unit);
    }

    @Test
    public void yunqiShowsPregnancyAgeAndDueDateAndTapRecomputes() {
        TestSupport.signIn(1); // the last period ended 6 days ago
        View root = add();
        TextView age = (TextView) root.findViewById(R.id.calender_history_textview);
        // Six days since the end of the period reads as pregnant 0 weeks 6 days.
        assertEquals("怀孕0周6天", age.getText().toString());
        // The expected due date is the period's end plus 280 days, formatted in the same year,
        // month and day pattern the view shows.
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(CustomUtils.mInitValues.get(0).endtime * 1000L);
        due.add(Calendar.DAY_OF_MONTH, 280);
        assertEquals(String.format("预产期：%tY年%<tm月%<td日", due),
                ((TextView) root.findViewById(R.id.calender_yuchanqi_textview)).getText().toString());

        MonthDateView month = (MonthDateView) root.findViewById(R.id.monthDateView);
        draw(month);
        int d = day > 1 ? day - 1 : 2; // 5 days after the period's end, or 7
        // Day d sits in cell d - 1 + (firstWeekday - 1), hence the - 2.
        int cell = d + DataUtils.getFirstDayWeek(today.get(Calendar.YEAR), today.get(Calendar.MONTH)) - 2;
        touch(month, cell % 7 * 100 + 50, cell / 7 * 100 + 50, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(d, month.getmSelDay());
        // Tapping recomputes the age for the tapped day. When d is before today it is 5 days after
        // the period's end; otherwise d is 2 and lies 7 days after it, which reads as 1 week 0
        // days.
        assertEquals(d < day ? "怀孕0周5天" : "怀孕1周0天", age.getText().toString());
        // The test ends only once the latest dialog is no longer showing; getLatestDialog must not
        // be null here.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** From the 30th of March a swipe back, or of January one on, lands on February's last day. */
    @Test
    public void swipeFromThe30thToFebruary() {
        // This calendar is built on its own, with no fragment. setSelectYearMonth is private and
        // is called by reflection with a 0-based month, so 2 is March and 0 is January.
        MonthDateView month = new MonthDateView(RuntimeEnvironment.getApplication(), null);
        for (int from : new int[] {2, 0}) {
            ReflectionHelpers.callInstanceMethod(month, "setSelectYearMonth", from(int.class, 2025),
                    from(int.class, from), from(int.class, 30));
            // From March the drag runs rightward (100 to 400), which moves back a month; from
            // January it runs leftward, which moves forward a month.
            touch(month, from == 2 ? 100 : 400, 100, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE);
            touch(month, from == 2 ? 400 : 100, 100, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
            // February of that year has 28 days, so the selected day 30 must be clamped to the
            // 28th in both directions.
            assertEquals("20250228", month.getSelectYearMonth());
        }
    }

    /**
     * Adds a fresh MainFragment to the content view of a set-up activity. commitNow runs the
     * transaction synchronously, so getView is not null on return.
     */
    private static View add() {
        MainFragment fragment = new MainFragment();
        Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** Draws the calendar on a 700 x 600 grid (100 px cells); returns each day's text colour. */
    private static HashMap<String, Integer> draw(View view) {
        var colours = new HashMap<String, Integer>();
        view.layout(0, 0, 700, 600);
        // Only drawText is overridden and every other drawing call goes to the base Canvas. If the
        // same text is drawn twice, the later colour overwrites the earlier one.
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                colours.put(text, paint.getColor());
            }
        });
        return colours;
    }

    /**
     * Every event uses down time 0 and the same point. The order of actions decides what the view
     * sees: DOWN then UP is a tap, and any MOVE in between makes it a drag.
     */
    private static void touch(View view, float x, float y, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }
}
