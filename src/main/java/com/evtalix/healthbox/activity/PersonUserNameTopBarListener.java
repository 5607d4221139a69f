/*
 * Top bar handler for the username screen: left closes the activity, and right posts connect_begin
 * only when the entered name is non-empty and differs from the stored user's username.
 */
package com.evtalix.healthbox.activity;

import android.text.TextUtils;
import android.view.View;

import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

class PersonUserNameTopBarListener implements TopBar.OnTopBarListener {

    private final PersonUserNameActivity activity;

    PersonUserNameTopBarListener(PersonUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        String username = activity.personnameEdit.getText().toString();
        // An empty or unchanged name makes the right click do nothing, with no toast; equals is
        // case-sensitive, so "Amy" against a stored "amy" counts as a change.
        if (!TextUtils.isEmpty(username)
                && !(username.equals(activity.user.username))) {
            activity.mHandler.sendEmptyMessage(HttpUtils.connect_begin);
        }
    }

    @Override
    public void onTitleClick(View v) {

    }
}
