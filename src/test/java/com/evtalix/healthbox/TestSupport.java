package com.evtalix.healthbox;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonPatient;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.server.HealthBoxServer;
import com.evtalix.healthbox.userbean.GetCode;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.LoginUser;
import com.evtalix.healthbox.userbean.RegisterUser;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared helper: the server stand-in (stubs/server) and the signed-in state.
 */
public class TestSupport {
    public static final String PASSWORD = "123456";
    private static HealthBoxServer server;
    private static final AtomicLong numbers = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /**
     * Starts the stand-in once (per JVM) on a free port of 127.0.0.1 and points HttpUtils.HostUrl
     * at it (System property healthbox.host); call it before anything touches HttpUtils.
     */
    public static synchronized HealthBoxServer startServer() {
        if (server == null) {
            HealthBoxServer s = new HealthBoxServer();
            try {
                s.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("healthbox.host", s.url());
            server = s;
        }
        return server;
    }

    /**
     * Signs in a new user (a new number, password PASSWORD) as the sign-in screen would, through
     * OkHttpClientManager: begingetCode, beginRegister with the code the stand-in made,
     * updateOraddInitData (last period 10 days ago, 4 days long, cricel 28, currentType), then
     * beginLogin. The login reply's data.data holds the JsonUser fields (uid, pno, equid, username,
     * phone, name, currentType; no password) plus "patients" (the user's JsonPatients, the master
     * with ismaster 1 and the user's name) and "initvalues" (a list of the one InitValues). Sets
     * CustomUtils.mFamily (me, patients) and CustomUtils.mInitValues from it; returns me.
     */
    public static JsonUser signIn(int currentType) {
        startServer();
        String number = String.format("139%08d", numbers.incrementAndGet() % 100000000L);
        OkHttpClientManager manager = new OkHttpClientManager();
        GetCode getCode = new GetCode();
        getCode.username = number;
        getCode.type = 0;
        reply(h -> manager.begingetCode(getCode, h, HttpUtils.GETCODEBEGIN));
        RegisterUser register = new RegisterUser();
        register.username = number;
        register.password = PASSWORD;
        register.checkcode = server.smsCode(number);
        int uid = reply(h -> manager.beginRegister(register, h)).getJSONObject("data").getIntValue("uid");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -10);
        InitValues init = new InitValues();
        init.uid = uid;
        init.currentType = currentType;
        init.cricel = 28;
        init.starttime = (int) (day.getTimeInMillis() / 1000);
        init.endtime = init.starttime + 4 * 24 * 3600;
        reply(h -> manager.updateOraddInitData(init, h));
        LoginUser login = new LoginUser();
        login.username = number;
        login.password = PASSWORD;
        JSONObject me = reply(h -> manager.beginLogin(login, h)).getJSONObject("data");
        JsonUser user = me.toJavaObject(JsonUser.class);
        CustomUtils.mFamily.setMe(user);
        CustomUtils.mFamily.setPatients(me.getJSONArray("patients").toJavaList(JsonPatient.class));
        CustomUtils.mInitValues.clear();
        CustomUtils.mInitValues.addAll(me.getJSONArray("initvalues").toJavaList(InitValues.class));
        return user;
    }

    /** Runs a call off the main thread, as the screens do; returns its JsonParse's data. */
    private static JSONObject reply(Consumer<Handler> call) {
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got[0] = Message.obtain(msg);
            }
        };
        new Thread(() -> call.accept(handler)).start();
        await(() -> got[0] != null);
        JsonParse parse = (JsonParse) got[0].obj;
        if (got[0].what != 2 || parse.code != 1) {
            fail("sign-in refused: " + got[0].what);
        }
        return parse.data;
    }

    /** Idles the main looper until done is true; fails after about 10 s. */
    public static void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
