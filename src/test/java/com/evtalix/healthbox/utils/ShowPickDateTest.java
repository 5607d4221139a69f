/*
 * Opens ShowPickDate dialogs in a Robolectric activity and checks what confirming them writes into
 * a TextView. Mode 0 writes a date, mode 1 a slot choice, and mode 2 a date and time plus a
 * meal-period label in a second view. The helpers find the latest dialog's DatePicker through
 * ShadowDialog, set its NumberPickers directly or by synthetic drags, and press OK, which must
 * close the dialog. The mode 0 and mode 1 tests rely on the constructor alone opening the dialog.
 */
package com.evtalix.healthbox.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.widget.picker.DatePicker;
import com.evtalix.healthbox.widget.picker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ShowPickDateTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * text receives the chosen value; mtap is used only by the date-time test, for the meal-period
     * label.
     */
    private final TextView text = new TextView(activity);
    private final TextView mtap = new TextView(activity);

    private static DatePicker picker() {
        return (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.health_date_picker);
    }

    private static NumberPicker number(int id) {
        return (NumberPicker) picker().findViewById(id);
    }

    /** Drags the picker by dy pixels; with text size 10 a row is 20 px. */
    private static void drag(NumberPicker p, float dy) {
        // The text size is set before dragging so that the row height the drag distances are
        // measured in is fixed.
        p.setTextSize(10);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // UP repeats the MOVE position, so the release adds no extra distance.
        float[] ys = {100, 100 + dy, 100 + dy};
        for (int i = 0; i < 3; i++) {
            // All three events share one timestamp and x 5; only the action and y change.
            p.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 5, ys[i], 0));
        }
    }

    private static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.data_picker_ok).performClick();
        // Besides applying the choice, the OK click must dismiss the dialog.
        assertEquals(false, dialog.isShowing());
    }

    @Test
    public void dateModeWritesToday() {
        new ShowPickDate(activity, text, null, 0);
        // The picker's default must be today, written with a 1-based month and zero-padded month
        // and day.
        Calendar now = Calendar.getInstance();
        ok();
        assertEquals(String.format(activity.getString(R.string.data_format), now.get(Calendar.YEAR) + "",
                String.format("%02d", now.get(Calendar.MONTH) + 1),
                String.format("%02d", now.get(Calendar.DAY_OF_MONTH))), text.getText().toString());
    }

    @Test
    public void selectModeWritesDraggedChoice() {
        new ShowPickDate(activity, text, null, 1);
        // -1000 px is 50 rows of 20 px, far past the list, and the slot must settle on 1, which is
        // written out as 不规律.
        drag(picker().getSlotTimePicker(), -1000);
        assertEquals(1, picker().getSlotTime());
        ok();
        assertEquals("不规律", text.getText().toString());
    }

    @Test
    public void dateTimeModeWritesMealPeriod() {
        new ShowPickDate(activity, text, null, 2).showYMDhm(text, mtap);
        // In date-time mode the slot column is hidden.
        assertEquals(View.GONE, picker().findViewById(R.id.date_picker_slot).getVisibility());
        // The month picker shows months 1-based, so 3 is March here, while DatePicker.getMonth
        // reports it 0-based.
        number(R.id.date_picker_year).setCurrentNumber(2024);
        number(R.id.date_picker_month).setCurrentNumber(3);
        number(R.id.date_picker_day).setCurrentNumber(5);
        number(R.id.date_picker_hour).setCurrentNumber(9);
        number(R.id.date_picker_minute).setCurrentNumber(7);
        ok();
        // mtap must get the meal-period string for 09:07.
        assertEquals("2024年03月05日 09:07", text.getText().toString());
        assertEquals(activity.getString(R.string.zaocanhou), mtap.getText().toString());
    }

    /** The day range follows the month: 31 March becomes 29 February in 2024. */
    @Test
    public void dayRangeFollowsMonth() {
        new ShowPickDate(activity, text, null, 0);
        NumberPicker month = number(R.id.date_picker_month);
        number(R.id.date_picker_year).setCurrentNumber(2024);
        // Starting from February, a -25 px drag moves one row on to March, so day 31 becomes
        // selectable.
        month.setCurrentNumber(2);
        drag(month, -25);
        number(R.id.date_picker_day).setCurrentNumber(31);
        assertEquals(31, picker().getDayOfMonth());
        drag(month, 25);
        // A +25 px drag goes back to February (getMonth 1, 0-based), and the day must drop from 31
        // to that month's last day, 29 in a leap year.
        assertEquals(1, picker().getMonth());
        assertEquals(29, picker().getDayOfMonth());
    }
}
