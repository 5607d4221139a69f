/*
 * Lets the user compose alarm rows and switch them on or off. The time button fills a pending
 * AlarmBean through a date-time picker dialog, and the ring button does the same through the
 * system ringtone picker. The save button gives that bean the next id and appends it to the list
 * shown by AlarmAdapter, then clears it. Toggling a row's switch sends AlarmService a start (type
 * 2) or stop (type 1) request for that row's id. A long press cancels the AlarmManager broadcast
 * registered under the id, broadcasts a stop to AlarmBroadcastReceiver and removes the row.
 */
package com.evtalix.healthbox.alarm;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.activity.BaseActivity;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.picker.DatePicker;
import com.evtalix.healthbox.widget.topbar.TopBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AlarmActivity extends BaseActivity {
    private static final String TAG = "AlarmActivity";

    private TopBar mTopbar;

    private Button setTime;
    private Button setRing;
    private Button setOver;

    private Calendar calendar = Calendar.getInstance(Locale.CHINESE);

    private AlarmAdapter mAlarmAdapter;

    /**
     * The same list instance is handed to AlarmAdapter, so every add or remove here shows in the
     * list once notifyDataSetChanged is called.
     */
    private ArrayList<AlarmBean> datas = new ArrayList<AlarmBean>();

    private ListView alarm_listview;

    private DatePicker datePicker;
    private Dialog mDialog;

    /**
     * The pending entry the three buttons share. setTime, setRingtone or onActivityResult creates
     * it on first use; addAlarmItem sets it back to null.
     */
    private AlarmBean alarmBean;
    /** The id of the last row added; row ids start at 1. */
    private int lastId = 0;

    private final int STARTALARM = 0;
    private final int STOPALARM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // initView must run first, because bindOnClickButton uses the button fields that initView
        // looks up.
        initView();
        bindOnClickButton();
    }

    private void initView() {
        mTopbar = (TopBar) findViewById(R.id.alarm_topbar);
        setTime = (Button) findViewById(R.id.setTime);
        setRing = (Button) findViewById(R.id.setRing);
        setOver = (Button) findViewById(R.id.setOver);
        Intent intent = getIntent();
        String alarmtypenames = intent.getStringExtra("alarmtypenames");
        mTopbar.setSubText(alarmtypenames);
        alarm_listview = (ListView) findViewById(R.id.alarm_listview);
        mAlarmAdapter = new AlarmAdapter(this, datas);
        alarm_listview.setAdapter(mAlarmAdapter);

        alarm_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The cancel must run before the removal: it reads the bean at this position to
                // get the request code, and after remove() that position holds the next row or
                // nothing.
                setCancel(datas.get(position));
                datas.remove(position);
                mAlarmAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        mAlarmAdapter.setOnCheckedChangeListener(new AlarmAdapter.ICallBack() {
            @Override
            public void onCheckedChanged(View buttonView, boolean isChecked, int position) {
                if (isChecked) {
                    // AlarmAdapter passes the position it captured when it last bound that row.
                    startAlarm1(datas.get(position));
                } else {
                    setCancel1(datas.get(position));
                }
            }
        });

    }

    private void getDatas() {
        for (int i = 0; i < 20; i++) {
            AlarmBean ab = new AlarmBean();
            ab.alarm_message = "datas:" + i;
            ab.alarm_time = 1478158500;
            datas.add(ab);
        }
        mAlarmAdapter.notifyDataSetChanged();
    }

    private void bindOnClickButton() {
        setTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTime();

            }
        });

        setRing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setRingtone();

            }
        });

        // 保存闹钟设置信息，
        setOver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving does nothing until a time or a ring has been chosen at least once, since
                // only those paths create the pending bean.
                if (alarmBean != null) {
                    addAlarmItem(alarmBean);
                }
            }
        });
    }

    /**
     * type 2 asks AlarmService to set this alarm (type 0 is the smart reminder). ringUri is set
     * by AlarmBean's initializer and is only replaced with a non-null value here.
     */
    private void startAlarm1(AlarmBean alarmBean) {
        Intent intent = new Intent(AlarmActivity.this, AlarmService.class);
        intent.putExtra("type", 2);
        intent.putExtra("id", alarmBean.id);
        intent.putExtra("times", alarmBean.alarm_time);
        intent.putExtra("msg", alarmBean.alarm_message);
        intent.putExtra("ringURI", alarmBean.ringUri.toString());
        startService(intent);
    }

    /**
     * type 1 asks the service to stop the alarm of this bean's id.
     */
    private void setCancel1(AlarmBean alarmBean) {
        Intent intent = new Intent(AlarmActivity.this, AlarmService.class);
        intent.putExtra("type", 1);
        intent.putExtra("id", alarmBean.id);
        startService(intent);
    }

    private void startAlarm(AlarmBean alarmBean) {
        calendar.setTimeInMillis(alarmBean.alarm_time);
        Intent intent = new Intent();
        intent.setClass(AlarmActivity.this, AlarmBroadcastReceiver.class);
        intent.putExtra("type", STARTALARM);
        intent.putExtra("msg", alarmBean.alarm_message);
        intent.putExtra("ringURI", alarmBean.ringUri.toString());

        DebugLog.e(TAG, alarmBean.ringUri.toString() + "     " + calendar.getTimeInMillis() + "  "
            + " " + alarmBean.id);

        // FLAG_UPDATE_CURRENT puts this alarm's message and ring into the PendingIntent of that id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, alarmBean.id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 防止闹钟设置时间早于当前时间而出现立刻响应现象
        long systemTime = System.currentTimeMillis();
        if (systemTime > alarmBean.alarm_time) {
            // 如果当前时间大于设置的时间，那么就从第二天的设定时间开始
            int fit = TimeUtils.getdays(systemTime, alarmBean.alarm_time);
            calendar.add(Calendar.DATE, fit + 1);
        }

        DebugLog.e(TAG, alarmBean.ringUri.toString() + "     " + calendar.getTimeInMillis() + "  "
            + " " + alarmBean.id);

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * 点击确认后，添加一条闹钟信息显示在列表中
     * 
     * @param alarmBean
     */
    private void addAlarmItem(AlarmBean alarmBean) {
        // Ids grow monotonically and are never reused, so they stay distinct within this activity
        // instance. Example: add three rows (ids 1, 2, 3), remove the second, and the next save
        // gets id 4, not 2.
        alarmBean.id = ++lastId;
        datas.add(alarmBean);
        mAlarmAdapter.notifyDataSetChanged();
        // The saved bean is now referenced from datas. Clearing the field makes the next time or
        // ring choice start a fresh bean instead of changing the row just added.
        this.alarmBean = null;
    }

    private void setCancel(AlarmBean alarmBean) {
        Intent intent = new Intent();
        intent.setClass(AlarmActivity.this, AlarmBroadcastReceiver.class);
        // PendingIntent matching ignores extras, so an intent naming only the receiver class, with
        // the row id as request code, matches a broadcast registered for that id with the same
        // target. With flags 0 the lookup creates one if none exists, and cancel() is then
        // harmless.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AlarmActivity.this, alarmBean.id,
                intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // cancel() only removes a future trigger, so a stop broadcast also silences an alarm that
        // is already ringing.
        setexitAlarm();
    }

    private void setexitAlarm() {
        Intent intent = new Intent();
        intent.setClass(AlarmActivity.this, AlarmBroadcastReceiver.class);
        // The receiver's type 1 branch stops the shared player if it is playing, releases it and
        // drops the reference, and it does nothing when no player exists.
        intent.putExtra("type", STOPALARM);
        intent.putExtra("msg", "stop alarm!");
        sendBroadcast(intent);
    }

    private void testmoreAlarm() {
        Intent i = new Intent(this, AlarmBroadcastReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, (int) (Math.random() * 10), i, 0);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);

        Intent ii = new Intent(this, AlarmBroadcastReceiver.class);
        PendingIntent pic = PendingIntent.getBroadcast(this, (int) (Math.random() * 10), ii, 0);
        am.cancel(pic);

    }

    private void setTime() {
        // A new dialog view and picker are inflated on each press, so the datePicker and mDialog
        // fields always refer to the dialog most recently opened.
        View view = View.inflate(this, R.layout.date_time_picker_dialog, null);
        datePicker = (DatePicker) view.findViewById(R.id.health_date_picker);
        mDialog = CustomDialog.createAnimationDialog(this, view);

        datePicker.setSlotTimePickerVisibility(View.GONE);
        datePicker.setonClick(new DatePicker.ICoallBack() {
            @Override
            public void onClickButton(View view) {
                switch (view.getId()) {
                    case R.id.data_picker_ok:
                        String mYear = datePicker.getYear() + "";
                        // The picker's month is shifted by one before it is written as MM, which
                        // treats it as zero-based like Calendar.
                        int mon = datePicker.getMonth() + 1;
                        int day = datePicker.getDayOfMonth();
                        int hour = datePicker.getHour();
                        int minute = datePicker.getMinute();
                        String mMonth;
                        // Each field is padded to two digits so the concatenation fits the
                        // fixed-width yyyyMMddHHmm pattern. Example: year 2016, month index 10,
                        // day 3, time 8:05 gives "201611030805".
                        if (mon < 10) {
                            mMonth = "0" + String.valueOf(mon);
                        } else {
                            mMonth = String.valueOf(mon);
                        }
                        String mDay;
                        if (day < 10) {
                            mDay = "0" + String.valueOf(day);
                        } else {
                            mDay = String.valueOf(day);
                        }
                        String mHour;
                        if (hour < 10) {
                            mHour = "0" + String.valueOf(hour);
                        } else {
                            mHour = String.valueOf(hour);
                        }
                        String mMinute;
                        if (minute < 10) {
                            mMinute = "0" + String.valueOf(minute);
                        } else {
                            mMinute = String.valueOf(minute);
                        }

                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append(mYear).append(mMonth).append(mDay).append(mHour)
                                .append(mMinute);

                        long timetemp = TimeUtils.dateTimeStamp2long(stringBuffer.toString(),
                            "yyyyMMddHHmm");
                        DebugLog.e("tester", "calendar:" + stringBuffer.toString()
                            + "  timetemp:" + timetemp);
                        // A bean created earlier by the ring picker is reused, so a ring chosen
                        // before the time is kept.
                        if (alarmBean == null) {
                            alarmBean = new AlarmBean();
                        }
                        alarmBean.alarm_time = timetemp;
                        // Every alarm made here gets this same fixed message.
                        alarmBean.alarm_message = "start alarm.";
                        mDialog.dismiss();
                        break;
                    case R.id.data_picker_cancel:
                        mDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog is shown only after the click listener is installed, so the OK and cancel
        // buttons work from the first touch.
        mDialog.show();
    }

    /**
     * 选择响铃
     */
    private void setRingtone() {
        Intent intent = new Intent();
        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
        // Hides the picker's "Default" entry, so any pick is a concrete sound URI.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.select_ring));
        // TYPE_ALL already includes TYPE_RINGTONE, so the mask equals TYPE_ALL and the picker
        // lists ringtone, notification and alarm sounds.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
            RingtoneManager.TYPE_ALL | RingtoneManager.TYPE_RINGTONE);
        // The picker opens on the current system alarm sound, and the pending bean takes that URI
        // right away. The user's later pick replaces it in onActivityResult.
        Uri pickedUri = RingtoneManager.getActualDefaultRingtoneUri(this,
            RingtoneManager.TYPE_ALARM);
        if (pickedUri != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, pickedUri);
            if (alarmBean == null)
                alarmBean = new AlarmBean();
            alarmBean.ringUri = pickedUri;
        }
        // Request code 1 is the case that onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, so the pending bean keeps whatever ring
        // it had.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri pickedURI = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // The silent entry gives no URI; then the pending bean keeps its ring.
                    if (pickedURI == null) {
                        break;
                    }
                    Log.i(TAG, pickedURI.toString());
                    if (alarmBean == null)
                        alarmBean = new AlarmBean();
                    alarmBean.ringUri = pickedURI;
                    // This writes the system-wide alarm sound, which needs the write-settings
                    // permission; from API 23 on the user grants it in the system settings.
                    if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(this)) {
                        RingtoneManager
                                .setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM,
                                    pickedURI);
                        // Reads back the alarm sound just written and logs its title.
                        getName(RingtoneManager.TYPE_ALARM);
                    }
                    break;
            }
        }
    }

    /**
     * 读取当前铃声的标题并输出到日志
     * 
     * @param type
     *            铃声类型
     */
    private void getName(int type) {
        // Looks up the current default URI for the type, queries only its TITLE column, and logs
        // the title followed by every column name of the result.
        Uri pickedUri = RingtoneManager.getActualDefaultRingtoneUri(this, type);
        Log.i(TAG, pickedUri.toString());
        Cursor cursor = getContentResolver().query(pickedUri,
            new String[] {MediaStore.MediaColumns.TITLE}, null, null, null);
        // The query can return null; only then is there nothing to close.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String ring_name = cursor.getString(0);
                Log.i(TAG, ring_name);
                String[] c = cursor.getColumnNames();
                for (String string : c) {
                    Log.i(TAG, string);
                }

            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }
}
