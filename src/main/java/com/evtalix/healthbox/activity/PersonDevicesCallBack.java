/*
 * Adapter callback for the device list's row button: it resets isbinddevice to -1 and posts
 * connect_begin to the activity's handler.
 */
package com.evtalix.healthbox.activity;

import com.evtalix.healthbox.adapter.PersonDeviceAdapte;
import com.evtalix.healthbox.utils.network.HttpUtils;

class PersonDevicesCallBack implements PersonDeviceAdapte.ICoallBack {

    private final PersonDevicesActivity activity;

    PersonDevicesCallBack(PersonDevicesActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClickButton(int position) {
        // The clicked position is not used; only the flag reset and the message reach the
        // activity.
        activity.isbinddevice = -1;
        activity.mHandler.sendEmptyMessage(HttpUtils.connect_begin);
    }
}
