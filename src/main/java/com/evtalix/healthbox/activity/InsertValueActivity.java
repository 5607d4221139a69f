/*
 * Screen for entering new test values. `onCreate` shows today's date in the shared day pattern and
 * picks the item types as `HistoryListActivity` does, showing one box for LH or three for HCG, P
 * and E2. The top bar's right button calls `save`, which builds a `JsonHistory` for each filled
 * box. `save` sets `mToSave` to their count and sends them one after another on a worker thread,
 * each with its item type. `mHandler` counts good replies in `mSaved` and closes the screen when
 * the count reaches `mToSave`.
 */
package com.evtalix.healthbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.ShowPickDate;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.util.ArrayList;

/**
 * 添加记录: a test result typed in, on a picked date: LH for beiyun, any of HCG, P and E2 for
 * yunqi. Each value given is saved on the server; the screen closes once all are saved.
 */
public class InsertValueActivity extends BaseActivity {
    private Context mContext;
    private TopBar mTopBar;
    private TextView mDateText;
    private EditText[] mValueEdits;
    private Dialog mDialog;

    private int[] mTypes;
    /**
     * Both counters are reset by each `save`, and only `mHandler`, on the main thread, raises
     * `mSaved`.
     */
    private int mToSave;
    private int mSaved;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonParse jsonParse = (JsonParse) msg.obj;
            // A failed reply is not counted, so `mSaved` cannot reach `mToSave` for that save and
            // the screen stays open; a new `save` resets the counts.
            if (msg.what != HttpUtils.connect_success || jsonParse == null || jsonParse.code != 1) {
                mDialog.dismiss();
                Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
                return;
            }
            mSaved++;
            // Example: HCG and E2 given with P left empty gives `mToSave` 2, and two good replies
            // take `mSaved` from 0 to 1 to 2, which finishes the screen.
            if (mSaved == mToSave) {
                mDialog.dismiss();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_value);
        mContext = this;
        mTopBar = (TopBar) findViewById(R.id.insert_topbar);
        mTopBar.setOnTopBarListener(new InsertValueTopBarListener(this));
        mDateText = (TextView) findViewById(R.id.insert_date);
        // Starts at today, written in the same day pattern that `save` later parses.
        mDateText.setText(TimeUtils.getCurrentTimeMillis(HistoryListActivity.dayPattern(mContext)));
        mDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShowPickDate(mContext, mDateText, null, 0);
            }
        });

        mTypes = HistoryListActivity.itemTypes(CustomUtils.mFamily.getMe().currentType);
        mValueEdits = new EditText[]{(EditText) findViewById(R.id.insert_value0),
                (EditText) findViewById(R.id.insert_value1),
                (EditText) findViewById(R.id.insert_value2)};
        // Box `i` pairs with `mTypes[i]`: box 0 is LH or HCG, box 1 is P, box 2 is E2. Boxes 1 and
        // 2 are made visible only for the three-type case.
        if (mTypes.length == 1) {
            mValueEdits[0].setHint(R.string.item_lh);
        } else {
            mValueEdits[0].setHint(R.string.item_hcg);
            mValueEdits[1].setVisibility(View.VISIBLE);
            mValueEdits[2].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends each value given, at the picked day and the present time of day; none given is
     * refused.
     */
    void save() {
        final JsonUser me = CustomUtils.mFamily.getMe();
        final ArrayList<JsonHistory> histories = new ArrayList<JsonHistory>();
        final ArrayList<Integer> types = new ArrayList<Integer>();
        // The picked day text and the current `HH:mm` are joined with a space and parsed with the
        // day pattern plus " HH:mm". A record for a past day therefore carries today's time of
        // day.
        int time = TimeUtils.date2TimeStamp(mDateText.getText() + " " + TimeUtils.getCurrentTimeMillis("HH:mm"),
                HistoryListActivity.dayPattern(mContext) + " HH:mm");
        // Bounded by `mTypes.length`, so for beiyun only box 0 is read.
        for (int i = 0; i < mTypes.length; i++) {
            String value = mValueEdits[i].getText().toString().trim();
            if (value.length() == 0 || ".".equals(value)) { // a lone point is no number
                continue;
            }
            JsonHistory jsonHistory = new JsonHistory();
            jsonHistory.uid = me.uid;
            jsonHistory.pno = me.pno;
            jsonHistory.time = time;
            // The text is already trimmed; for example, "12.5" gives `12.5f`.
            jsonHistory.value = Float.parseFloat(value);
            histories.add(jsonHistory);
            // The type is not set on the `JsonHistory`. It is kept at the same index in `types`
            // and passed to `addHistory` separately.
            types.add(mTypes[i]);
        }
        if (histories.isEmpty()) {
            Toast.makeText(mContext, R.string.no_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The counts are set before any request starts, so no reply can be counted against a
        // previous save's numbers.
        mToSave = histories.size();
        mSaved = 0;
        mDialog = CustomDialog.createLoadingDialog(mContext, R.string.loading);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < histories.size(); i++) {
                    // One request after another from a single thread; the count in `mHandler` does
                    // not depend on the order the replies arrive.
                    new OkHttpClientManager().addHistory(histories.get(i), types.get(i), mHandler);
                }
            }
        }.start();
    }
}
