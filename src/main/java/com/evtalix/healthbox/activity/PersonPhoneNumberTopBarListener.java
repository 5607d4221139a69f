/*
 * Top bar handler for the phone-number screen: left finishes the activity, right posts
 * VERIFICATIONDATABEGIN to the activity's handler with no check of its own, and title clicks are
 * ignored.
 */
package com.evtalix.healthbox.activity;

import android.view.View;

import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

class PersonPhoneNumberTopBarListener implements TopBar.OnTopBarListener {

    private final PersonPhoneNumberActivity activity;

    PersonPhoneNumberTopBarListener(PersonPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        activity.mHandler.sendEmptyMessage(HttpUtils.VERIFICATIONDATABEGIN);
    }

    @Override
    public void onTitleClick(View v) {

    }
}
