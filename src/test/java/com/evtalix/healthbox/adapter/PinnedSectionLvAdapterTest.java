/*
 * Checks PinnedSectionLvAdapter on its own, without an activity. It builds eight beans by hand,
 * then reads for each row the chance band shown for its cycle day and whether its month header is
 * visible.
 */
package com.evtalix.healthbox.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.utils.CustomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PinnedSectionLvAdapterTest {

    /** Cycle-day bands at their edges, and the month header on each month's first row only. */
    @Test
    public void dayBandsAndMonthHeaders() {
        Context c = RuntimeEnvironment.getApplication();
        JsonUser me = new JsonUser();
        // Set on CustomUtils.mFamily before the adapter is built. The band strings checked below
        // are the ones expected for current type 0.
        me.currentType = 0;
        CustomUtils.mFamily.setMe(me);
        // Each pair straddles a band edge: 0 gives huaiyunlv5, 1 to 4 give huaiyunlv50, 5 to 7
        // give huaiyunlv90, 8 to 10 give huaiyunlv75, and 11 gives huaiyunlv5 again.
        int[] days = {0, 1, 4, 5, 7, 8, 10, 11};
        int[] bands = {R.string.huaiyunlv5, R.string.huaiyunlv50, R.string.huaiyunlv50,
            R.string.huaiyunlv90, R.string.huaiyunlv90, R.string.huaiyunlv75,
            R.string.huaiyunlv75, R.string.huaiyunlv5};
        ArrayList<HistoryItemBean> beans = new ArrayList<HistoryItemBean>();
        for (int i = 0; i < days.length; i++) {
            HistoryItemBean hb = new HistoryItemBean();
            hb.setDays(days[i]);
            // The first three beans share one month and the other five share another. So the
            // header shows on row 0 and on row 3, where the month changes.
            hb.setMonth(i < 3 ? "2024年03月" : "2024年02月");
            beans.add(hb);
        }
        PinnedSectionLvAdapter adapter = new PinnedSectionLvAdapter(c, beans);
        for (int i = 0; i < days.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(c.getString(bands[i]),
                ((TextView) row.findViewById(R.id.alphaitem_value1)).getText().toString());
            assertEquals(i == 0 || i == 3 ? View.VISIBLE : View.GONE,
                row.findViewById(R.id.alphaitem_tv_alpha).getVisibility());
        }
    }
}
