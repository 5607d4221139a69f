/*
 * Click handler for the get-code button that posts GETCODEBEGIN to the activity's handler and
 * starts the activity's timeCount if the button is still enabled.
 */
package com.evtalix.healthbox.activity;

import android.view.View;

import com.evtalix.healthbox.utils.network.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PersonPhoneNumberGetCodeListener implements View.OnClickListener {

    private final PersonPhoneNumberActivity activity;

    PersonPhoneNumberGetCodeListener(PersonPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        activity.mHandler.sendEmptyMessage(HttpUtils.GETCODEBEGIN);
        // The message is sent before this check and regardless of its result; the enabled state
        // gates only timeCount.start.
        if (activity.personphonegetcode.isEnabled()) {
            activity.timeCount.start();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
