/*
 * Runs OkHttpClientManager's requests against a HealthBoxServer, started through TestSupport
 * before each test, and checks the Message each call hands to a main-looper Handler. call() clears
 * reply, starts the request and waits until handleMessage has stored a copy; parse() also requires
 * what == 2 and a JsonParse body. The tests cover registration by SMS code, login, feedback,
 * version check with APK download, medication history, current-type updates, a refused sign, and
 * failures with the server stopped or a missing file. The test that stops the server restarts it
 * on its old port in finally.
 */
package com.evtalix.healthbox.utils.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonFeedBack;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonParseNodata;
import com.evtalix.healthbox.json.JsonUpdateInfo;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.server.HealthBoxServer;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.LoginUser;
import com.evtalix.healthbox.userbean.Medication;
import com.evtalix.healthbox.userbean.RegisterUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.FileUtil;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    private HealthBoxServer server;
    private final OkHttpClientManager manager = new OkHttpClientManager();
    private Message reply;
    /**
     * Message.obtain(msg) keeps a copy, because Android recycles the dispatched Message once
     * handleMessage returns.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reply = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        // Each test gets a server started afresh.
        server = TestSupport.startServer();
    }

    /** The calls block until the reply (here on the main thread), which the looper then hands on. */
    private Message call(Runnable call) {
        reply = null;
        call.run();
        TestSupport.await(() -> reply != null);
        return reply;
    }

    private JsonParse parse(Runnable call) {
        Message m = call(call);
        // what 2 is the success message and carries a parsed body; the failure test below gets
        // what 1 with no body.
        assertEquals(2, m.what);
        return (JsonParse) m.obj;
    }

    @Test
    public void registerNeedsTheCodeSentToTheNumber() {
        GetCode getCode = new GetCode();
        getCode.username = "13700000001";
        // The code request must answer with arg1 set to the request code passed in.
        assertEquals(HttpUtils.GETCODEBEGIN, call(() -> manager.begingetCode(getCode, handler, HttpUtils.GETCODEBEGIN)).arg1);
        RegisterUser user = new RegisterUser();
        user.username = getCode.username;
        // This picks a code that always differs from the one the server sent, so the first
        // registration must fail with code 0.
        user.checkcode = "000000".equals(server.smsCode(user.username)) ? "111111" : "000000";
        assertEquals(0, parse(() -> manager.beginRegister(user, handler)).code);
        // smsCode reads back the code the server holds for this number; registering with it
        // succeeds and echoes the phone in the reply.
        user.checkcode = server.smsCode(user.username);
        JsonParse ok = parse(() -> manager.beginRegister(user, handler));
        assertEquals(1, ok.code);
        assertEquals("13700000001", ok.data.getJSONObject("data").getString("phone"));
    }

    @Test
    public void loginChecksTheMd5Password() {
        JsonUser me = TestSupport.signIn(1);
        LoginUser login = new LoginUser();
        login.username = me.phone;
        // A wrong password is refused with code 0; TestSupport.PASSWORD is then expected to log
        // in.
        login.password = "654321";
        assertEquals(0, parse(() -> manager.beginLogin(login, handler)).code);
        login.password = TestSupport.PASSWORD;
        JSONObject user = parse(() -> manager.beginLogin(login, handler)).data.getJSONObject("data");
        assertEquals(me.uid, user.getIntValue("uid"));
        // The login reply carries the user's uid, currentType, initvalues and patients as the
        // server stored them for this user.
        assertEquals(1, user.getIntValue("currentType"));
        assertEquals(28, user.getJSONArray("initvalues").getJSONObject(0).getIntValue("cricel"));
        assertEquals(1, user.getJSONArray("patients").getJSONObject(0).getIntValue("ismaster"));
    }

    @Test
    public void feedbackIsKept() {
        JsonFeedBack feedback = new JsonFeedBack();
        feedback.uid = TestSupport.signIn(0).uid;
        feedback.content = "很好用";
        assertEquals(1, parse(() -> manager.beginFeedback(feedback, handler)).code);
        // The server keeps feedbacks in arrival order, so the last entry is this test's.
        assertEquals("很好用", server.feedbacks().get(server.feedbacks().size() - 1).content);
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        JsonUpdateInfo mine = new JsonUpdateInfo();
        mine.version = "1.0";
        mine.versioncode = 1;
        JsonUpdateInfo info = JSON.parseObject(parse(() -> manager.CheckVersion(mine, handler))
                .data.getString("data"), JsonUpdateInfo.class);
        // The server must offer a higher versioncode than the 1 sent.
        assertTrue(info.versioncode > mine.versioncode);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = info.url;
        info.url = url.replace(HealthBoxServer.PATH, "/"); // an error status (404) fails: no install
        // The 404 must report what 1, and no install activity may be started.
        assertEquals(1, call(() -> manager.downLoadFile(activity, info, new ProgressDialog(activity), handler)).what);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        info.url = url;
        // This call is not wrapped in call(), because success shows as the install activity being
        // started rather than as a message.
        manager.downLoadFile(activity, info, new ProgressDialog(activity), handler);
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        TestSupport.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The APK is saved under FileUtil.CURRENT_PATH with the version as its name, and its bytes
        // must equal what the server served.
        File apk = new File(FileUtil.CURRENT_PATH + info.version + ".apk");
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals(Uri.fromFile(apk), started[0].getData());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        assertArrayEquals(HealthBoxServer.apk(), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void medicationIsStoredThenListed() {
        Medication medication = new Medication();
        medication.uid = TestSupport.signIn(1).uid;
        medication.name = "黄体酮";
        medication.starttime = 1000;
        medication.endtime = 2000;
        // The add reply's obj is a JsonParseNodata, so parse(), which casts to JsonParse, isn't
        // used.
        assertEquals(1, ((JsonParseNodata) call(() -> manager.addMedicationHistory(medication, handler)).obj).code);
        Message m = call(() -> manager.getMedicationHistory(medication, handler, CustomUtils.usedmedication));
        // arg1 must echo the list type passed in.
        assertEquals(CustomUtils.usedmedication, m.arg1);
        Medication listed = ((JsonParse) m.obj).data.getJSONArray("data").getObject(0, Medication.class);
        assertEquals("黄体酮", listed.name);
    }

    @Test
    public void currentTypeIsStoredWithTheInitValues() {
        InitValues values = new InitValues();
        values.uid = TestSupport.signIn(0).uid;
        values.currentType = 1;
        InitValues stored = parse(() -> manager.updateCurrentType(values, handler))
                .data.getObject("data", InitValues.class);
        assertEquals(1, stored.currentType);
        // Only currentType is set in the request, but the stored starttime must equal the one in
        // CustomUtils.mInitValues.
        assertEquals(CustomUtils.mInitValues.get(0).starttime, stored.starttime);
    }

    @Test
    public void aWrongSignIsRefused() throws Exception {
        // A raw POST that bypasses JsonUtil carries the sign "x" for timestamp 1, and the server
        // must answer with code 0 and "failed".
        String body = "{\"timestamp\":1,\"sign\":\"x\",\"data\":{\"uid\":1,\"content\":\"假\"}}";
        String answer = new OkHttpClient().newCall(new Request.Builder().url(HttpUtils.HostUrlfeedback)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build())
                .execute().body().string();
        assertEquals("{\"code\":0,\"message\":\"failed\"}", answer);
    }

    @Test
    public void noServerOrNoFileAnswersFail() throws Exception {
        // With the server stopped, the feedback call must fail with what 1 and a null obj.
        server.stop();
        try {
            Message m = call(() -> manager.beginFeedback(new JsonFeedBack(), handler));
            assertEquals(1, m.what);
            assertNull(m.obj);
            JsonUpdateInfo info = new JsonUpdateInfo();
            info.version = "0";
            // The download points at the stopped server and must fail with what 1, and the
            // progress dialog shown first must then be closed.
            info.size = 1;
            info.url = HttpUtils.HostUrlCheckVersion;
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.show();
            assertEquals(1, call(() -> manager.downLoadFile(activity, info, dialog, handler)).what);
            TestSupport.await(() -> !dialog.isShowing());
        } finally {
            // The server is restarted before upLoadFile, so its what 1 comes from the missing file
            // and not from an unreachable server.
            server.start(server.port());
        }
        assertEquals(1, call(() -> manager.upLoadFile(1, "/no/such.png", handler)).what);
    }
}
