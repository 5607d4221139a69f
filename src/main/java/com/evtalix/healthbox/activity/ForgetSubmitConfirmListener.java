/*
 * Click handler for the confirm button of the new-password screen: it copies both password fields
 * into the activity, validates them, and hands off to the activity's handler. Validation stops at
 * the first failure with a toast: empty, shorter than six characters, or not matching the repeated
 * entry. When all checks pass it posts connect_begin if a usable network is available, otherwise
 * ENABLENETWORK, and leaves all further work to the handler.
 */
package com.evtalix.healthbox.activity;

import android.view.View;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ForgetSubmitConfirmListener implements View.OnClickListener {

    private final ForgetSubmitActivity activity;

    ForgetSubmitConfirmListener(ForgetSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Both values are stored on the activity's fields, overwriting whatever an earlier click
        // left there.
        activity.newpassword = activity.mPasswordnewEdittext.getText().toString();
        activity.newpasswordagin = activity.mPasswordnewaginEdittext.getText().toString();
        if ("".equals(activity.newpassword)) {
            Toast.makeText(activity.mContext,
                    activity.mContext.getResources().getString(R.string.equals_password),
                    Toast.LENGTH_SHORT).show();
            // Each early return calls onClickEventExit first, so every onClickEventEnter stays
            // paired with an exit.
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Length counts chars: "12345" (5) is rejected, while "123456" (6) passes.
        if (activity.newpassword.length() < 6) {
            Toast.makeText(activity.mContext,
                    activity.mContext.getResources().getString(R.string.equals_password_lenght),
                    Toast.LENGTH_SHORT).show();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Checked only after the length tests, so the mismatch toast appears only for a non-empty
        // password of at least six characters.
        if (!activity.newpassword.equals(activity.newpasswordagin)) {
            Toast.makeText(activity.mContext,
                    activity.mContext.getResources().getString(R.string.equals_passwordandagin),
                    Toast.LENGTH_SHORT).show();
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Both checks must pass; a connected device whose network type check fails still gets
        // ENABLENETWORK.
        if (CustomUtils.isNetworkConnected(activity.mContext)
                && CustomUtils.getNetworkTypeAvailability(activity.mContext))
            activity.mHandler.sendEmptyMessage(HttpUtils.connect_begin);
        else
            activity.mHandler.sendEmptyMessage(HttpUtils.ENABLENETWORK);
        NBSEventTraceEngine.onClickEventExit();
    }
}
