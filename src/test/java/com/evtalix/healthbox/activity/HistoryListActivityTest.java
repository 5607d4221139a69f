/*
 * Drives the history list screen against the server that TestSupport.startServer brings up. Each
 * test signs a user in, saves values through OkHttpClientManager, opens HistoryListActivity and
 * checks the rows its adapter builds. The first test then follows a row tap into
 * JiexijieguoActivity, and the second goes through InsertValueActivity's save button and then back
 * to the list. Both wait for list.beans to reach the expected size before reading rows, since the
 * list fills only after its own fetch.
 */
package com.evtalix.healthbox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.fragment.MainFragment;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.topbar.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {
    /**
     * Seconds in a day. History and init times are Unix seconds, as the System.currentTimeMillis()
     * / 1000 in the second test shows.
     */
    private static final int DAY = 24 * 3600;
    private final OkHttpClientManager manager = new OkHttpClientManager();
    /**
     * Main-looper handler passed to each manager call as its reply target. The tests never read
     * those replies and rely on the await calls instead.
     */
    private final Handler ignore = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() {
        TestSupport.startServer();
        MainFragment.unit = ""; // no home page shown before
    }

    /**
     * Saves one history value of the given type for the signed-in user. It copies uid and pno so
     * that the list's fetch for that user returns the value.
     */
    private void add(JsonUser me, int type, int time, float value) {
        JsonHistory h = new JsonHistory();
        h.uid = me.uid;
        h.pno = me.pno;
        h.time = time;
        h.value = value;
        manager.addHistory(h, type, ignore);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** LH rows newest first, headed by month, with unit and chance; a tap shows the analysis. */
    @Test
    public void beiyunRowsByMonthAndAnalysis() {
        JsonUser me = TestSupport.signIn(0);
        InitValues init = CustomUtils.mInitValues.get(0);
        // Moves the saved period start 60 days earlier before any value is added, so the values
        // below are placed relative to the shifted start.
        init.starttime -= 60 * DAY;
        manager.updateOraddInitData(init, ignore);
        add(me, CustomUtils.lhtype, init.starttime + 5 * DAY, 30f);
        add(me, CustomUtils.lhtype, init.starttime + 45 * DAY, 12.5f);
        // Comes one hour after the previous value, on the same day and in the same month, so rows
        // 0 and 1 share one month header.
        add(me, CustomUtils.lhtype, init.starttime + 45 * DAY + 3600, 40f);
        final HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        TestSupport.await(() -> list.beans.size() == 3);

        ListView lv = (ListView) list.findViewById(R.id.history_listview);
        // Rows run newest first: +45 days +1 h, then +45 days, then +5 days. Only rows 0 and 2
        // start a month, because the 40-day gap between +5 and +45 days is longer than any month.
        String[] values = {"40.0 mIU/mL", "12.5 mIU/mL", "30.0 mIU/mL"};
        int[] chances = {R.string.huaiyunlv5, R.string.huaiyunlv5, R.string.huaiyunlv90};
        int[] headers = {View.VISIBLE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 3; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(values[i], text(row, R.id.alphaitem_value0));
            assertEquals(list.getString(chances[i]), text(row, R.id.alphaitem_value1));
            assertEquals(headers[i], row.findViewById(R.id.alphaitem_tv_alpha).getVisibility());
        }
        // The day label comes from the start that was shifted at the top, so changing that shift
        // changes this text.
        assertEquals("周期第18天", text(lv.getAdapter().getView(0, null, lv), R.id.alphaitem_day_content));

        // Tapping row 0 starts the analysis activity. Its intent is replayed below into a fresh
        // JiexijieguoActivity.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Cleared again before the analysis screen is built, so that screen starts from the same
        // unit state as after setUp.
        MainFragment.unit = "";
        final JiexijieguoActivity jiexi = Robolectric.buildActivity(JiexijieguoActivity.class, intent)
            .setup().get();
        final TextView result = (TextView) jiexi.findViewById(R.id.jiexi_result);
        TestSupport.await(() -> result.length() > 0);
        // The newest LH value, 40, is reported with the reference range 5.00-25.00 and marked high
        // because it is above 25.
        assertEquals("LH 40.00，参考范围 5.00-25.00，偏高\n", result.getText().toString());
        assertEquals("LH 40.0 mIU/mL\n", text(jiexi.getWindow().getDecorView(), R.id.jiexi_values));
    }

    /** A new yunqi value: empty refused, saved ones merge with the day's P in one row. */
    @Test
    public void insertedValuesMergeIntoDayRow() {
        // A second signed-in user. The three value fields checked at the end belong to the row
        // layout this user's records produce.
        JsonUser me = TestSupport.signIn(1);
        ActivityController<HistoryListActivity> controller =
            Robolectric.buildActivity(HistoryListActivity.class).setup();
        final HistoryListActivity list = controller.get();
        // Waits for the list's loading dialog to close before the top bar is used.
        TestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        ((TopBar) list.findViewById(R.id.history_topbar)).getRightButton().performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        final InsertValueActivity insert = Robolectric.buildActivity(InsertValueActivity.class, intent)
            .setup().get();
        TopBar topBar = (TopBar) insert.findViewById(R.id.insert_topbar);
        // Saving with every field empty must show the no_empty toast and leave the activity open.
        topBar.getRightButton().performClick();
        assertEquals(insert.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(insert.isFinishing());
        ((EditText) insert.findViewById(R.id.insert_value0)).setText("8");
        ((EditText) insert.findViewById(R.id.insert_value2)).setText("30");
        // Only fields 0 and 2 are filled. Field 1 is supplied below by a yttype record added
        // directly for the same day.
        topBar.getRightButton().performClick();
        TestSupport.await(() -> insert.isFinishing());
        // Timestamped now, so it falls on the same day as the two values just saved.
        add(me, CustomUtils.yttype, (int) (System.currentTimeMillis() / 1000), 15f);

        // Pausing and resuming the list makes it load again, which picks up all three values.
        controller.pause().resume();
        // One bean for three values means they merged into a single day row instead of three rows.
        TestSupport.await(() -> list.beans.size() == 1);
        ListView lv = (ListView) list.findViewById(R.id.history_listview);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("8.0 IU/L", text(row, R.id.alphaitem_value0));
        assertEquals("15.0 nmol/L", text(row, R.id.alphaitem_value1));
        assertEquals("30.0 pg/mL", text(row, R.id.alphaitem_value2));
    }
}
