/*
 * History list of the signed-in user's test records. Each `onResume` calls `loadHistory`, which
 * picks the item types for the user's `currentType`, clears `mValues`, shows the loading dialog
 * and asks `MainFragment.loadHistory` to fetch each type, with replies going to `mHandler`. Each
 * good reply is stored under its type. Once every type has answered, `showBeans` rebuilds `beans`,
 * the list the adapter shows, into rows; it sorts them and refreshes the list. A failed or refused
 * reply closes the dialog and shows `R.string.fail`, and the rows are not rebuilt for that load.
 */
package com.evtalix.healthbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.adapter.PinnedSectionLvAdapter;
import com.evtalix.healthbox.fragment.MainFragment;
import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.listview.PinnedHeaderListView;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史记录: the signed-in user's records of the current type's items by month, newest first. Beiyun
 * shows one LH row per record; yunqi merges a day's HCG, P and E2 into one row.
 */
public class HistoryListActivity extends BaseActivity {
    private static final String TAG = "HistoryListActivity";

    /**
     * The same list object is handed to the adapter in `onCreate`; `showBeans` clears and refills
     * it in place instead of replacing it.
     */
    ArrayList<HistoryItemBean> beans = new ArrayList<HistoryItemBean>();

    private Context mContext;
    private TopBar mTopBar;
    private PinnedHeaderListView mListView;
    private PinnedSectionLvAdapter mAdapter;
    private Dialog mDialog;

    /**
     * Set by each `loadHistory`; `mHandler` compares `mValues` against its length to know when
     * every type has answered.
     */
    private int[] mTypes;
    /**
     * The records of each item type, by type, as they come back.
     */
    private HashMap<Integer, ArrayList<JsonArrayItem>> mValues = new HashMap<Integer, ArrayList<JsonArrayItem>>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpUtils.connect_fail:
                    mDialog.dismiss();
                    Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
                    break;
                case HttpUtils.connect_success:
                    JsonParse jsonParse = (JsonParse) msg.obj;
                    if (jsonParse == null || jsonParse.code != 1) {
                        mDialog.dismiss();
                        Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // `arg1` carries the item type the request was for, so replies can arrive in
                    // any order. A second reply for the same type replaces the first instead of
                    // counting twice. The reply's "data" string is a JSON array of
                    // `JsonArrayItem`.
                    mValues.put(msg.arg1, new ArrayList<JsonArrayItem>(JSON.parseArray(
                            jsonParse.data.getString("data"), JsonArrayItem.class)));
                    // Example: for yunqi there are three types, so the first two replies leave the
                    // size at 2 and only the third triggers `showBeans`. For beiyun, the single LH
                    // reply does.
                    if (mValues.size() == mTypes.length) {
                        mDialog.dismiss();
                        showBeans();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The item types a currentType records: LH for beiyun, HCG, P and E2 for yunqi.
     */
    static int[] itemTypes(int currentType) {
        // The order matters: `InsertValueActivity` pairs index 0, 1 and 2 with its three edit
        // boxes (HCG, P, E2). Any `currentType` other than yunqi falls through to LH alone.
        if (currentType == CustomUtils.yunqiType) {
            return new int[]{CustomUtils.hcgtype, CustomUtils.yttype, CustomUtils.e2type};
        }
        return new int[]{CustomUtils.lhtype};
    }

    /**
     * The day pattern of R.string.data_format, e.g. yyyy年MM月dd日.
     */
    static String dayPattern(Context context) {
        // `R.string.data_format` must take three `%s` for year, month and day.
        // `InsertValueActivity` uses the same pattern both to show the date and to parse it back,
        // so the two must agree.
        return String.format(context.getString(R.string.data_format), "yyyy", "MM", "dd");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        mContext = this;
        mTopBar = (TopBar) findViewById(R.id.history_topbar);
        mTopBar.setOnTopBarListener(new HistoryListTopBarListener(this));
        mListView = (PinnedHeaderListView) findViewById(R.id.history_listview);
        mAdapter = new PinnedSectionLvAdapter(this, beans);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    /**
     * Loads on the first start and again on coming back, e.g. from InsertValueActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        JsonUser me = CustomUtils.mFamily.getMe();
        // Re-read on every resume, so a change of `currentType` since the last visit changes the
        // types loaded.
        mTypes = itemTypes(me.currentType);
        MainFragment.unit = getString(R.string.unit_miu);
        // Clearing is what makes the size check in `mHandler` count only this load's replies.
        // Without it, a resume would find the old entries already complete and show rows before
        // the new replies arrive.
        mValues.clear();
        mDialog = CustomDialog.createLoadingDialog(mContext, R.string.loading);
        mDialog.show();
        // The requests run outside this method, and each reply comes back to `mHandler` with its
        // type in `arg1`.
        MainFragment.loadHistory(mHandler, mTypes);
    }

    /**
     * Builds the rows from the records: one per record, or for yunqi one per day with the day's
     * latest value of each item (-1 where it has none).
     */
    private void showBeans() {
        String dayPattern = dayPattern(mContext);
        // Gives each row its month label, taken from the record's own time.
        String monthPattern = String.format(getString(R.string.month_format), "yyyy", "MM");
        boolean merge = CustomUtils.mFamily.getMe().currentType == CustomUtils.yunqiType;
        // Maps a record's `datatime` to its row. It is consulted only when `merge` is true, so
        // beiyun rows are never shared.
        HashMap<String, HistoryItemBean> days = new HashMap<String, HistoryItemBean>();
        beans.clear();
        for (int type : mTypes) {
            // Oldest first, so a later record of the same day and item replaces an earlier one.
            for (JsonArrayItem item : CustomUtils.sortvalues(mValues.get(type),
                    new SimpleDateFormat(dayPattern))) {
                // Example: for yunqi, an HCG record and a P record with the same `datatime` build
                // one row. The HCG pass creates the row and the P pass finds it and fills
                // `valuep`. For beiyun, `hb` is null here every time, so each LH record gets its
                // own row.
                HistoryItemBean hb = merge ? days.get(item.datatime) : null;
                if (hb == null) {
                    hb = new HistoryItemBean();
                    hb.setDay(item.datatime);
                    hb.setMonth(TimeUtils.TimeStampTodate(item.time, monthPattern));
                    days.put(item.datatime, hb);
                    beans.add(hb);
                }
                // The row keeps its latest record's time. For example, HCG at 08:10 and E2 at
                // 09:30 on one day show 09:30. `JiexijieguoActivity` later uses this time for
                // every value in the row.
                if (item.time > hb.getCurrentTime()) {
                    hb.setCurrentTime(item.time);
                    hb.setTime(TimeUtils.TimeStampTodate(item.time, "HH:mm"));
                }
                // HCG and LH both fall to the default branch and fill the main value fields; P and
                // E2 have their own fields in the bean.
                switch (type) {
                    case CustomUtils.yttype:
                        hb.setValuep(item.value);
                        hb.setTypenamep(item.item);
                        hb.setDaysp(item.day);
                        break;
                    case CustomUtils.e2type:
                        hb.setValuee2(item.value);
                        hb.setTypenamee2(item.item);
                        hb.setDayse(item.day);
                        break;
                    default:
                        hb.setValue(item.value);
                        hb.setTypename(item.item);
                        hb.setDays(item.day);
                        break;
                }
            }
        }
        // Rows were built in type order, so this final sort is what orders them across types.
        CustomUtils.sortvaluesHistoryItem(beans);
        DebugLog.e(TAG, "rows: " + beans.size());
        // `beans` is already the adapter's list; `setDatas` and the notify make the `ListView`
        // redraw from it.
        mAdapter.setDatas(beans);
        mAdapter.notifyDataSetChanged();
    }
}
