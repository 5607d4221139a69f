package com.evtalix.healthbox.alarm;

import android.media.RingtoneManager;
import android.net.Uri;

public class AlarmBean {

    public long alarm_time;
    public String alarm_message;
    /**
     * Used as the PendingIntent request code. Each row of the alarm list gets its own; 0 is the
     * smart reminder's.
     */
    public int id = 0; // 闹钟设置项的唯一标识；
    public Uri ringUri;
    {
        // Every bean starts with the default alarm sound.
        ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    }
    public boolean isRunnAlarm = false;

}
