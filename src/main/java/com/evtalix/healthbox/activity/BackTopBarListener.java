package com.evtalix.healthbox.activity;

import android.app.Activity;
import android.view.View;

import com.evtalix.healthbox.widget.topbar.TopBar;

/**
 * Top bar whose left button closes the screen; the right button does nothing here.
 */
class BackTopBarListener implements TopBar.OnTopBarListener {

    protected final Activity activity;

    BackTopBarListener(Activity activity) {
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
