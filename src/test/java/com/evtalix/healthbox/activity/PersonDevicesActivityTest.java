/*
 * Checks the device list screen for a signed-in user. It first shows that user's one bound device
 * with its equid. The row's button removes the binding, and the top bar's right button binds the
 * device again. Each step waits on the adapter count because the list changes only after a reply
 * arrives.
 */
package com.evtalix.healthbox.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.widget.topbar.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonDevicesActivityTest {

    @Test
    public void listsUnbindsAndBindsAgain() {
        JsonUser me = TestSupport.signIn(0);
        PersonDevicesActivity activity = Robolectric.buildActivity(PersonDevicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonDevicesActivity.class)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.person_devices_listview);
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        TextView sub = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.person_device_sub);
        // The sub-line is the label prefix followed by the equid that signIn returned for this
        // user.
        assertEquals("编号：" + me.equid, sub.getText().toString());

        // The click goes through a freshly built row view. The await below shows the list empties
        // once the unbind completes.
        list.getAdapter().getView(0, null, list).findViewById(R.id.person_devices_button).performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 0);
        ((TopBar) activity.findViewById(R.id.person_devices_topbar)).getRightButton().performClick();
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
    }
}
