/*
 * Lists the devices bound to the user's `equid` and binds or unbinds the user. `getDevices` shows
 * the dialog and calls `getUserBindDevice` on a worker thread, replying to `mDevicesHandler`,
 * which refills `datas` in place and refreshes the adapter. A bind or unbind sets `isbinddevice`
 * and sends `connect_begin` to `mHandler`, which sends uid, equid and that flag through
 * `beginRelation` on a worker thread. When that reply is not a failure, the list reloads through
 * `getDevices`. Both handlers share `isFail` and the single `mDialog`.
 */
package com.evtalix.healthbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.adapter.PersonDeviceAdapte;
import com.evtalix.healthbox.json.JsonBindDevice;
import com.evtalix.healthbox.json.JsonGetBindDevice;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUtil;
import com.evtalix.healthbox.userbean.DevicesItem;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.util.ArrayList;

/**
 * 我的设备：列出用户绑定的设备，可解绑，右上角按钮绑定用户的设备
 */
public class PersonDevicesActivity extends BaseActivity {
    private static final String TAG = "PersonDevicesActivity";

    private Context mContext;
    private Dialog mDialog;
    private ArrayList<DevicesItem> datas = new ArrayList<DevicesItem>();
    private PersonDeviceAdapte mAdapter;

    /** 1 绑定，-1 解绑 */
    int isbinddevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_devices);
        mContext = this;
        TopBar topBar = (TopBar) findViewById(R.id.person_devices_topbar);
        topBar.setOnTopBarListener(new PersonDevicesTopBarListener(this));
        ListView listView = (ListView) findViewById(R.id.person_devices_listview);
        mAdapter = new PersonDeviceAdapte(mContext, datas);
        mAdapter.setonClick(new PersonDevicesCallBack(this));
        listView.setAdapter(mAdapter);
        // One dialog is made here and reused by every load and every bind; `isFail` and
        // `mDevicesHandler` dismiss it.
        mDialog = CustomDialog.createLoadingDialog(mContext, R.string.loading);
        getDevices();
    }

    /**
     * 绑定用户的设备
     */
    void relationDevices() {
        isbinddevice = 1;
        // The worker thread reads `isbinddevice` when it runs, so the flag must be set before this
        // message is sent.
        mHandler.sendEmptyMessage(HttpUtils.connect_begin);
    }

    private void getDevices() {
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                JsonGetBindDevice data = new JsonGetBindDevice();
                data.equid = CustomUtils.mFamily.getMe().equid;
                OkHttpClientManager clientManager = new OkHttpClientManager();
                clientManager.getUserBindDevice(data, mDevicesHandler);
            }
        }.start();
    }

    /**
     * Failure means `connect_fail`, no body, code 0, or the message "failed". Any other code
     * passes, for example 1 or 2.
     */
    private boolean isFail(Message msg) {
        JsonParse jsonParse = (JsonParse) msg.obj;
        if (msg.what == HttpUtils.connect_fail || jsonParse == null || jsonParse.code == 0
                || "failed".equals(jsonParse.message)) {
            mDialog.dismiss();
            Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every other `what` is taken as the reply to a bind or unbind.
            if (msg.what == HttpUtils.connect_begin) {
                mDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        JsonBindDevice data = new JsonBindDevice();
                        data.uid = CustomUtils.mFamily.getMe().uid;
                        // `JsonBindDevice` gets `equid` as a string made by concatenation;
                        // `JsonGetBindDevice` takes it unchanged.
                        data.equid = "" + CustomUtils.mFamily.getMe().equid;
                        data.isbind = isbinddevice;
                        OkHttpClientManager clientManager = new OkHttpClientManager();
                        clientManager.beginRelation(data, mHandler);
                    }
                }.start();
            } else if (!isFail(msg)) {
                // A good bind or unbind reloads the list from the server instead of editing
                // `datas` locally.
                getDevices();
            }
        }
    };

    private Handler mDevicesHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFail(msg)) {
                return;
            }
            // Dismissed before parsing, so a body that fails to parse still leaves the dialog
            // closed.
            mDialog.dismiss();
            datas.clear();
            try {
                // `datas` was cleared first, so a parse error is logged and the list shows empty.
                datas.addAll(JsonUtil.getJSONArrayParse(((JsonParse) msg.obj).data.getString("data"))
                        .toJavaList(DevicesItem.class));
            } catch (Exception e) {
                DebugLog.e(TAG, "getUserBindDevice " + e);
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}
