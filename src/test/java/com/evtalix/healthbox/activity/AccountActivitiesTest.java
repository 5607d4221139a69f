package com.evtalix.healthbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.userbean.LoginUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.topbar.TopBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountActivitiesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private JsonUser me;

    @Before
    public void signIn() {
        // Each call signs in under a new number, so server-side changes from one test don't reach
        // another.
        me = TestSupport.signIn(0);
        // CustomUtils.getNetworkTypeAvailability takes Wi-Fi (Robolectric's default is mobile)
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newPasswordIsCheckedThenSet() {
        GetCode getCode = new GetCode();
        getCode.username = me.phone;
        new OkHttpClientManager().begingetCode(getCode, new Handler(Looper.getMainLooper()), 14);
        ForgetSubmitActivity a = start(ForgetSubmitActivity.class, new Intent()
                .putExtra("username", me.phone).putExtra("checkcode", TestSupport.startServer().smsCode(me.phone)));
        Button confirm = (Button) a.findViewById(R.id.forget_submit_confirm);
        // Three rejected cases, each paired with its toast: empty, five characters, and six
        // characters whose confirmation differs.
        String[] typed = { "", "abc12", "abc123" };
        int[] toasts = { R.string.equals_password, R.string.equals_password_lenght, R.string.equals_passwordandagin };
        for (int i = 0; i < typed.length; i++) {
            a.mPasswordnewEdittext.setText(typed[i]);
            // The first two cases repeat the password as confirmation, so only the password's own
            // rule can fail; the third confirms with abc124.
            a.mPasswordnewaginEdittext.setText(i < 2 ? typed[i] : "abc124");
            confirm.performClick();
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            // A rejected input must leave no message of what 0 queued on the screen's handler.
            assertFalse(a.mHandler.hasMessages(0));
        }
        a.mPasswordnewaginEdittext.setText("abc123");
        // Clears the active network and keeps the Wi-Fi info so it can be restored.
        NetworkInfo wifi = network(null);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertToast(R.string.no_network);
        network(wifi);
        confirm.performClick();
        // Finishing is the screen's sign of success; the new password then logs in with code 1.
        await(a);
        assertToast(R.string.forget_submit_success);
        assertEquals(1, login(me.phone, "abc123").code);
    }

    @Test
    public void namesChangeOnServerAndSignedInUser() {
        PersonNameActivity n = start(PersonNameActivity.class, new Intent());
        assertEquals(me.name, n.person_name_edit.getText().toString());
        n.person_name_edit.setText("");
        // The top bar's right button submits; an empty name is refused with a toast.
        right(n, R.id.person_name_topbar);
        assertToast(R.string.no_empty);
        assertFalse(n.mHandler.hasMessages(0));
        n.person_name_edit.setText("小红");
        right(n, R.id.person_name_topbar);
        await(n);
        // The screen writes the accepted name back to the signed-in user.
        assertEquals("小红", me.name);

        PersonUserNameActivity u = start(PersonUserNameActivity.class, new Intent());
        assertEquals(me.username, u.personnameEdit.getText().toString());
        // Submitting the unchanged user name queues nothing.
        right(u, R.id.person_user_name_topbar);
        assertFalse(u.mHandler.hasMessages(0));
        u.personnameEdit.setText("xiaohong");
        right(u, R.id.person_user_name_topbar);
        await(u);
        assertEquals("xiaohong", me.username);
        // The server's copy is checked through a fresh login, whose data.data holds the user
        // fields.
        JSONObject user = login(me.phone, TestSupport.PASSWORD).data.getJSONObject("data");
        assertEquals("小红", user.getString("name"));
        assertEquals("xiaohong", user.getString("username"));
    }

    @Test
    public void phoneNumberChangesWithTheCodeOnly() {
        PersonPhoneNumberActivity a = start(PersonPhoneNumberActivity.class, new Intent());
        EditText number = (EditText) a.findViewById(R.id.person_phone_edit);
        EditText code = (EditText) a.findViewById(R.id.person_phone_code_edit);
        // Only the 139 prefix is swapped for 137, which gives a distinct number of the same
        // length.
        String newNumber = "137" + me.phone.substring(3);
        assertFalse(a.personphonegetcode.isEnabled());
        // Ten digits keep the code button disabled; all eleven enable it.
        number.setText(newNumber.substring(1));
        assertFalse(a.personphonegetcode.isEnabled());
        number.setText(newNumber);
        assertTrue(a.personphonegetcode.isEnabled());
        a.personphonegetcode.performClick();
        // awaitToast polls, because this toast comes after the server's reply.
        awaitToast(R.string.code_sent);
        // After sending, the button stops taking clicks.
        assertFalse(a.personphonegetcode.isClickable());
        code.setText("x");
        // A wrong code is refused and leaves the screen open.
        right(a, R.id.person_phone_topbar);
        awaitToast(R.string.fail);
        assertFalse(a.isFinishing());
        code.setText(TestSupport.startServer().smsCode(newNumber));
        right(a, R.id.person_phone_topbar);
        await(a);
        assertEquals(newNumber, me.phone);
        // The new number becomes the login name on the server.
        assertEquals(1, login(newNumber, TestSupport.PASSWORD).code);
    }

    @Test
    public void familyAndAboutShowAndClose() {
        PersonRelationActivity r = start(PersonRelationActivity.class, new Intent());
        ListView list = (ListView) r.findViewById(R.id.person_relation_listview);
        // The list shows one row per patient; the first reads as the master with the user's name.
        assertEquals(CustomUtils.mFamily.getPatients().size(), list.getCount());
        assertEquals(r.getString(R.string.relation_master, me.name), list.getItemAtPosition(0));
        ((TopBar) r.findViewById(R.id.person_relation_topbar)).getLeftButton().performClick();
        // The left button closes the screen.
        assertTrue(r.isFinishing());

        HealthBoxAboutActivity a = start(HealthBoxAboutActivity.class, new Intent());
        assertEquals("HealthBox", ((TextView) a.findViewById(R.id.about_name)).getText().toString());
        // The version text comes from the about_version format filled with 1.0.
        assertEquals(a.getString(R.string.about_version, "1.0"),
                ((TextView) a.findViewById(R.id.about_version)).getText().toString());
        ((TopBar) a.findViewById(R.id.about_topbar)).getLeftButton().performClick();
        assertTrue(a.isFinishing());
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass aims the intent at the screen and keeps the given extras; setup runs the screen
        // through to resumed.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private static void right(Activity a, int topbar) {
        ((TopBar) a.findViewById(topbar)).getRightButton().performClick();
    }

    private static void await(Activity a) {
        // Waits up to about 10 s for the screen to finish, idling the main looper meanwhile.
        TestSupport.await(a::isFinishing);
    }

    private void awaitToast(int text) {
        TestSupport.await(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertToast(int text) {
        // Checks at once, for toasts shown during the click itself.
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Sets the active network; returns the one before. */
    private NetworkInfo network(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = cm.getActiveNetworkInfo();
        // Null leaves no active network, which the screens report with no_network.
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** Logs in on the stand-in, as the sign-in screen would. */
    private static JsonParse login(String number, String password) {
        JsonParse[] got = new JsonParse[1];
        LoginUser user = new LoginUser();
        user.username = number;
        user.password = password;
        new OkHttpClientManager().beginLogin(user, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = (JsonParse) msg.obj;
            }
        });
        // The reply is read after one idle of the main looper, which runs the handler for any
        // message posted by then; otherwise got[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }
}
