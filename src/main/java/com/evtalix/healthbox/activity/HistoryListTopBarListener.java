/*
 * Top bar handler for the history list: left closes the screen, right opens InsertValueActivity,
 * and title clicks are ignored.
 */
package com.evtalix.healthbox.activity;

import android.content.Intent;
import android.view.View;

import com.evtalix.healthbox.widget.topbar.TopBar;

class HistoryListTopBarListener implements TopBar.OnTopBarListener {

    private final HistoryListActivity activity;

    HistoryListTopBarListener(HistoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        // Started without extras, so the new screen gets nothing from this list.
        Intent intent = new Intent(activity, InsertValueActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onTitleClick(View v) {

    }
}
