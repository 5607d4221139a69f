/*
 * Top bar handler for the device list screen: left finishes the activity, right delegates to the
 * activity's relationDevices, and title clicks do nothing.
 */
package com.evtalix.healthbox.activity;

import android.view.View;

import com.evtalix.healthbox.widget.topbar.TopBar;

class PersonDevicesTopBarListener implements TopBar.OnTopBarListener {

    private final PersonDevicesActivity activity;

    PersonDevicesTopBarListener(PersonDevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        activity.relationDevices();
    }

    @Override
    public void onTitleClick(View v) {

    }
}
