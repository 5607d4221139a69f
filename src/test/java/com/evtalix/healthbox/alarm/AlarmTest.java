/*
 * Exercises the alarm feature end to end. AlarmActivity builds alarm rows and starts AlarmService
 * for each switch change. The service sets or cancels AlarmManager alarms aimed at
 * AlarmBroadcastReceiver, and the receiver plays or stops the ring. Each captured start intent is
 * pushed through run(), and schedules are read back from the shadow AlarmManager. The
 * smart-reminder tests also sign in and feed replies to the service's handler, whose level decides
 * how far away the next alarm is.
 */
package com.evtalix.healthbox.alarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.TestSupport;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.widget.picker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    private final Context c = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's AlarmManager. It records every alarm the service sets or
     * cancels, so the tests read schedules from it.
     */
    private final ShadowAlarmManager alarms =
        shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));

    /** Robolectric does not run a started service by itself. */
    private static void run(Intent intent) {
        // Creates a fresh service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the earliest scheduled trigger time in milliseconds, after checking that its pending
     * intent targets AlarmBroadcastReceiver.
     */
    private long next() {
        ShadowAlarmManager.ScheduledAlarm a = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmBroadcastReceiver.class.getName(),
            shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        return a.triggerAtTime;
    }

    @Test
    public void alarmList() {
        AlarmActivity a = Robolectric.buildActivity(AlarmActivity.class,
            new Intent(c, AlarmActivity.class)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.alarm_listview);
        // Saving before any time has been picked adds no row.
        a.findViewById(R.id.setOver).performClick();
        assertEquals(0, list.getCount());
        a.findViewById(R.id.setRing).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent()); // the silent entry
        // The later result wins, so this URI is the one the switch below must send as ringURI.
        Uri ring = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
            new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ring));

        // Next year, so both alarm times lie in the future whatever today's date is.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        int[] ids = {R.id.date_picker_year, R.id.date_picker_month, R.id.date_picker_day,
            R.id.date_picker_hour, R.id.date_picker_minute};
        for (int day = 2; day <= 3; day++) { // two rows: January 2 and 3, 10:30
            a.findViewById(R.id.setTime).performClick();
            // Each round opens the date picker dialog, sets year, month, day, hour and minute,
            // confirms, and saves one row.
            View d = ShadowDialog.getLatestDialog().findViewById(R.id.health_date_picker);
            int[] picked = {year, 1, day, 10, 30};
            for (int i = 0; i < ids.length; i++) {
                ((NumberPicker) d.findViewById(ids[i])).setCurrentNumber(picked[i]);
            }
            d.findViewById(R.id.data_picker_ok).performClick();
            a.findViewById(R.id.setOver).performClick();
        }
        // Lays out the list's children so that getChildAt returns row views.
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        TextView time = (TextView) row.findViewById(R.id.alarm_time_textview);
        // Row 0 is the January 2 alarm, with the seconds shown as 00.
        assertEquals(a.getString(R.string.data_formathmss, year, "01", "02", "10", "30", "00"),
            time.getText().toString());

        View onoff = row.findViewById(R.id.alarm_onoff_switch);
        onoff.performClick();
        // Turning the switch on starts AlarmService carrying the chosen ring.
        Intent first = shadowOf(a).getNextStartedService();
        assertEquals(ring.toString(), first.getStringExtra("ringURI")); // the picked ring
        run(first);
        list.getChildAt(1).findViewById(R.id.alarm_onoff_switch).performClick();
        run(shadowOf(a).getNextStartedService());
        // GregorianCalendar months start at 0, so this is January 3 at 10:30 local time.
        // Subtracting one day, 86400000 ms, gives the January 2 alarm, the earlier of the two.
        long second = new GregorianCalendar(year, 0, 3, 10, 30).getTimeInMillis();
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(second - 86400000L, next());

        // sliding it to the left switches it off, and the other row's alarm stays
        onoff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        onoff.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 5, 0));
        run(shadowOf(a).getNextStartedService());
        // Only the January 3 alarm is left.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(second, next());
        // Switching off also sends a broadcast with type 1, the value the receiver test uses to
        // stop the ring.
        assertEquals(1, shadowOf(a.getApplication()).getBroadcastIntents().get(0)
            .getIntExtra("type", -1));

        // Switched back on, so row 0 is scheduled again before row 1 is removed.
        onoff.performClick();
        run(shadowOf(a).getNextStartedService());
        // Long-pressing row 1 deletes it and cancels its alarm. The January 2 alarm stays as the
        // only one scheduled.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        assertEquals(1, list.getCount());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(second - 86400000L, next());
    }

    /** Type 0 sets the first fertile day, then the stand-in's reply (level 1): in 8 h. */
    @Test
    public void smartReminder() throws Exception {
        TestSupport.signIn(0);
        // Turns the smart-reminder preference on before the service runs with type 0.
        CustomUtils.setSharedPreferencesValue(c, "isChecked", true);
        long now = System.currentTimeMillis() / 1000;
        run(new Intent(c, AlarmService.class).putExtra("type", 0));
        // 18 days before the next cycle, at 8:00
        long day = CustomUtils.mInitValues.get(0).starttime + 10 * 86400 + 28800;
        // If starttime + 10 days + 8 h has already passed, the expected trigger is that time one
        // day later. Otherwise it is that moment itself.
        assertEquals((day > now ? day : day + 86400) * 1000, next());
        // Once the server reply is handled, the alarm moves to 28800 s (8 hours) from now, within
        // 3 s.
        TestSupport.await(() -> Math.abs(next() / 1000 - now - 28800) < 3);
        // when it goes off, it shows the level reminder's message
        alarms.peekNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the broadcast, so the receiver's toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.getString(R.string.beiyun_search), ShadowToast.getTextOfLatestToast());
    }

    /** Started again, the reminder keeps one server poll pending. */
    @Test
    public void aSecondStartKeepsOnePoll() {
        TestSupport.signIn(0);
        CustomUtils.setSharedPreferencesValue(c, "isChecked", true);
        // Two start commands on one service instance, with start ids 1 and 2.
        Robolectric.buildService(AlarmService.class, new Intent(c, AlarmService.class)
            .putExtra("type", 0)).create().startCommand(0, 1).startCommand(0, 2);
        StringBuilder queue = new StringBuilder();
        // Dumps the main looper's pending messages into one string.
        Looper.getMainLooper().dump(queue::append, "");
        // Splitting on the marker gives two pieces when exactly one what=0 message for
        // AlarmService sits between other text.
        assertEquals(2, queue.toString().split("what=0 target=" + AlarmService.class.getName()).length);
    }

    /** level, hours since the reply's time, minutes until the alarm */
    @Test
    public void serverLevels() throws Exception {
        // The service's private reply handler, read by reflection so that replies can be fed to it
        // directly.
        Field f = AlarmService.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler h = (Handler) f.get(Robolectric.buildService(AlarmService.class).create().get());
        // Each case is level, hours since the reply's time, and expected minutes. For example, {2,
        // 8, 240} is a level 2 reply timed 8 hours ago, which must put the next alarm 240 minutes
        // from now.
        int[][] cases = {{1, 13, 480}, {2, 13, 160}, {2, 8, 240}, {3, 13, 120}, {3, 8, 160},
            {3, 1, 240}, {4, 13, 96}, {4, 8, 120}, {4, 1, 160}};
        JsonParse p = new JsonParse();
        // Code 1 marks a successful reply. The failing case at the end sets 0.
        p.code = 1;
        for (int[] k : cases) {
            long now = System.currentTimeMillis() / 1000;
            // data.data carries the level as uid and the reply's time as timetemp, in Unix
            // seconds.
            p.data = JSON.parseObject("{\"data\":{\"uid\":" + k[0] + ",\"timetemp\":"
                + (now - k[1] * 3600) + "}}");
            // Message what 2 is the kind of reply this handler schedules from.
            h.handleMessage(h.obtainMessage(2, p));
            // Seconds between the scheduled time and now plus the expected minutes. Allowing 0 to
            // 2 covers the clock moving during the call.
            long in = next() / 1000 - now - k[2] * 60;
            assertTrue(in >= 0 && in < 3);
        }
        // level 1 after an LH test an hour old sets no time: the reminder stays as it was
        long set = next();
        p.data = JSON.parseObject("{\"data\":{\"uid\":1,\"timetemp\":"
            + (System.currentTimeMillis() / 1000 - 3600) + "}}");
        h.handleMessage(h.obtainMessage(2, p));
        // An unchanged trigger time shows that this reply did not reschedule.
        assertEquals(set, next());
        p.code = 0;
        // A reply with code 0 shows the fail toast.
        h.handleMessage(h.obtainMessage(2, p));
        assertEquals(c.getString(R.string.fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverPlaysAndStops() {
        // Cleared first, since the player is a static field that outlives a single receiver
        // instance.
        AlarmBroadcastReceiver.mMediaPlayer = null;
        AlarmBroadcastReceiver r = new AlarmBroadcastReceiver();
        Intent stop = new Intent().putExtra("type", 1).putExtra("msg", "stop");
        // A stop with no player must do nothing visible, so no toast appears.
        r.onReceive(c, stop);
        assertEquals(0, ShadowToast.shownToastCount());
        // a player that refuses a call out of turn, as a device's does
        AlarmBroadcastReceiver.mMediaPlayer = new MediaPlayer();
        shadowOf(AlarmBroadcastReceiver.mMediaPlayer)
            .setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        for (String ring : new String[] {"content://ring", "content://ring2"}) { // the second takes over
            DataSource sound = DataSource.toDataSource(c, Uri.parse(ring));
            // Registers the source with a 1000 ms duration so the shadow player can prepare and
            // play it.
            ShadowMediaPlayer.addMediaInfo(sound, new ShadowMediaPlayer.MediaInfo(1000, 0));
            // Type 0 plays the given ring. After the second call, the player in mMediaPlayer must
            // hold the new source despite emulated invalid-state checks.
            r.onReceive(c, new Intent().putExtra("type", 0).putExtra("msg", "m")
                .putExtra("ringURI", ring));
            assertEquals(sound, shadowOf(AlarmBroadcastReceiver.mMediaPlayer).getDataSource());
        }
        MediaPlayer player = AlarmBroadcastReceiver.mMediaPlayer;
        assertTrue(player.isPlaying());
        r.onReceive(c, stop);
        // Stopping releases the player into the END state and clears the static field.
        assertNull(AlarmBroadcastReceiver.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
