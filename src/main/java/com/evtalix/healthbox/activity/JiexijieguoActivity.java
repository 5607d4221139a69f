/*
 * Analysis screen for one history row. `onCreate` reads the `HistoryItemBean` under "hb" and shows
 * its day and time. For each value the row has (three for yunqi, LH otherwise) it writes a line to
 * `mValuesText` and queues a `JsonAnalysis` in `mAnalyses`. `loadAnalysis` then sends every queued
 * request from one worker thread. `mHandler` appends each reply's result, or `R.string.fail`, to
 * `mResultText`, and closes the dialog once `mReplies` equals the number queued.
 */
package com.evtalix.healthbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.fragment.MainFragment;
import com.evtalix.healthbox.json.JsonAnalysis;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.util.ArrayList;

/**
 * 结果解析: one history row ("hb") with the server's analysis of each of its values.
 */
public class JiexijieguoActivity extends BaseActivity {
    private Context mContext;
    private TopBar mTopBar;
    private TextView mDayText;
    private TextView mValuesText;
    private TextView mResultText;
    private Dialog mDialog;

    private HistoryItemBean hb;
    private ArrayList<JsonAnalysis> mAnalyses = new ArrayList<JsonAnalysis>();
    /**
     * Counts every reply, good or not, and is compared with `mAnalyses.size()`.
     */
    private int mReplies;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JsonParse jsonParse = (JsonParse) msg.obj;
            // A failed or refused reply still adds a line and is counted, so the dialog closes
            // after the last reply whatever its outcome.
            String result = getString(R.string.fail);
            if (msg.what == HttpUtils.connect_success && jsonParse != null && jsonParse.code == 1) {
                // The reply's "data" string is a JSON object whose `result` field is the text
                // shown.
                result = JSON.parseObject(jsonParse.data.getString("data"), JsonAnalysis.class).result;
            }
            // The replies come back in the order the requests were sent.
            mResultText.append(result + "\n");
            mReplies++;
            // Example: a yunqi row with HCG and P but no E2 queues 2 requests, so the second reply
            // closes the dialog.
            if (mReplies == mAnalyses.size()) {
                mDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiexijieguo);
        mContext = this;
        mTopBar = (TopBar) findViewById(R.id.jiexi_topbar);
        mTopBar.setOnTopBarListener(new BackTopBarListener(this));
        mDayText = (TextView) findViewById(R.id.jiexi_day);
        mValuesText = (TextView) findViewById(R.id.jiexi_values);
        mResultText = (TextView) findViewById(R.id.jiexi_result);

        hb = (HistoryItemBean) getIntent().getExtras().getSerializable("hb");
        mDayText.setText(hb.getDay() + " " + hb.getTime());
        // Whether three items or LH alone are shown follows the user's present `currentType`.
        if (CustomUtils.mFamily.getMe().currentType == CustomUtils.yunqiType) {
            addValue(hb.getTypename(), hb.getValue(), R.string.item_hcg, "IU/L");
            addValue(hb.getTypenamep(), hb.getValuep(), R.string.item_p, "nmol/L");
            addValue(hb.getTypenamee2(), hb.getValuee2(), R.string.item_e2, "pg/mL");
        } else {
            MainFragment.unit = getString(R.string.unit_miu);
            addValue(hb.getTypename(), hb.getValue(), R.string.item_lh, MainFragment.unit);
        }
        loadAnalysis();
    }

    /**
     * Shows a value of the row and queues its analysis; -1 is a value the row does not have.
     */
    private void addValue(String item, float value, int name, String unit) {
        // -1 marks a value the row lacks; it is checked by an exact float comparison against that
        // marker.
        if (value == -1.0f) {
            return;
        }
        mValuesText.append(getString(name) + " " + value + " " + unit + "\n");
        JsonUser me = CustomUtils.mFamily.getMe();
        JsonAnalysis jsonAnalysis = new JsonAnalysis();
        jsonAnalysis.value = value;
        // The row's latest record time from `HistoryListActivity.showBeans`, so every value of a
        // merged row is analysed at that one time.
        jsonAnalysis.time = hb.getCurrentTime();
        jsonAnalysis.item = item;
        jsonAnalysis.uid = me.uid;
        jsonAnalysis.pno = me.pno;
        jsonAnalysis.equid = me.equid;
        jsonAnalysis.currenttype = me.currentType;
        // Needs at least one entry in `CustomUtils.mInitValues`; the first entry's `starttime` is
        // used.
        jsonAnalysis.lastyuejingtime = CustomUtils.mInitValues.get(0).starttime;
        mAnalyses.add(jsonAnalysis);
    }

    private void loadAnalysis() {
        mDialog = CustomDialog.createLoadingDialog(mContext, R.string.loading);
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                // `mAnalyses` is complete before this thread starts, since every `addValue` call
                // finishes in `onCreate` before `loadAnalysis` runs.
                for (JsonAnalysis jsonAnalysis : mAnalyses) {
                    new OkHttpClientManager().getResultAnalysis(jsonAnalysis, mHandler);
                }
            }
        }.start();
    }
}
