/*
 * Top bar handler for the name-edit screen: left closes it, and right posts connect_begin to the
 * activity's handler only when the name field is not empty.
 */
package com.evtalix.healthbox.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.widget.topbar.TopBar;

class PersonNameTopBarListener implements TopBar.OnTopBarListener {

    private final PersonNameActivity activity;

    PersonNameTopBarListener(PersonNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View v) {
        activity.finish();
    }

    @Override
    public void onRightClick(View v) {
        // TextUtils.isEmpty treats whitespace as content, so " " passes and connect_begin is sent;
        // only a truly empty field shows the no_empty toast.
        if (TextUtils.isEmpty(activity.person_name_edit.getText().toString()))
            Toast.makeText(activity.mContext, R.string.no_empty, Toast.LENGTH_SHORT).show();
        else
            activity.mHandler.sendEmptyMessage(HttpUtils.connect_begin);
    }

    @Override
    public void onTitleClick(View v) {

    }
}
