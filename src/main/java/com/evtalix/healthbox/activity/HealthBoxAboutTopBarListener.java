/*
 * Top bar handler for the about screen: the left button closes the activity with finish, and
 * right-button and title clicks are ignored.
 */
package com.evtalix.healthbox.activity;

import android.view.View;

import com.evtalix.healthbox.widget.topbar.TopBar;

class HealthBoxAboutTopBarListener implements TopBar.OnTopBarListener {

    private final HealthBoxAboutActivity activity;

    HealthBoxAboutTopBarListener(HealthBoxAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onTitleClick(View v) {

    }
}
