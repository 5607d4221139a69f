package com.evtalix.healthbox.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.CustomDialog;

/**
 * mHandler of the account screens. A begin message (0, 10, 14) shows the loading dialog and runs
 * the screen's server call off the main thread; the reply (1 or 2) closes the dialog and goes to
 * onSuccess when its code is 1 and its message is not "failed", else R.string.fail is shown; 3 says
 * there is no network.
 */
abstract class AccountHandler extends Handler {
    private static final String TAG = "AccountHandler";

    private final Activity activity;
    private Dialog mDialog;

    AccountHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the main thread for a begin message: reads the screen and returns the call to run
     * off the main thread.
     */
    abstract Runnable begin(int what);

    /**
     * type is the reply's arg1, the type the call was given.
     */
    abstract void onSuccess(int type);

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case HttpUtils.connect_fail:
            case HttpUtils.connect_success:
                mDialog.dismiss();
                JsonParse jsonParse = (JsonParse) msg.obj;
                if (jsonParse != null && jsonParse.code == 1 && !"failed".equals(jsonParse.message)) {
                    onSuccess(msg.arg1);
                } else {
                    DebugLog.e(TAG, "refused or no answer: " + msg.what);
                    Toast.makeText(activity, R.string.fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case HttpUtils.ENABLENETWORK:
                Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                break;
            default:
                Runnable call = begin(msg.what);
                mDialog = CustomDialog.createLoadingDialog(activity, R.string.loading);
                mDialog.show();
                new Thread(call).start();
                break;
        }
    }

    /**
     * The call that sends patient to patient/update.
     */
    Runnable patientChange(final JsonPatient patient) {
        return new Runnable() {
            @Override
            public void run() {
                new OkHttpClientManager().beginPatientItemChange(patient, AccountHandler.this);
            }
        };
    }

    /**
     * A copy of the signed-in user's own patient (the one whose id is the user's pno), to send
     * with a changed field.
     */
    static JsonPatient ownPatientCopy() {
        return JSON.parseObject(JSON.toJSONString(ownPatient()), JsonPatient.class);
    }

    /**
     * The signed-in user's own patient in CustomUtils.mFamily.
     */
    static JsonPatient ownPatient() {
        for (JsonPatient patient : CustomUtils.mFamily.getPatients()) {
            if (patient.id == CustomUtils.mFamily.getMe().pno) {
                return patient;
            }
        }
        return null;
    }
}
