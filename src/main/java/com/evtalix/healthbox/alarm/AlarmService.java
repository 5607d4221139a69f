/*
 * Schedules and cancels wake-up alarms that fire broadcasts to AlarmBroadcastReceiver, chosen by
 * the "type" extra of each start command. Type 0 either computes a reminder from the sorted
 * calendar items and starts a polling chain on mHandler, or cancels. Type 1 cancels the alarm with
 * a given id, and type 2 schedules one fully described by the intent. The polling chain fetches a
 * JsonAlarm on a background thread every four hours, and a connect_success message turns the
 * returned uid and timestamp into the next alarm time. Scheduling goes through
 * startAlarm(AlarmBean) and cancelling through setCancel, which must use the same request id for
 * the cancel to match.
 */
package com.evtalix.healthbox.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.control.InitCalendarTypeValue;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUtil;
import com.evtalix.healthbox.userbean.CalendarOnClickItem;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 闹钟服务
 */
public class AlarmService extends Service {

	/**
	 * Reused by every startAlarm(AlarmBean) call only to carry the trigger time in milliseconds to
	 * AlarmManager.
	 */
	private Calendar calendar = null;
	/**
	 * Calendar items that startAlarm() passes to initBeiyunValue and then sorts by timetemp;
	 * created in onCreate.
	 */
	private List<CalendarOnClickItem> listDay=null;
	
	/**
	 * Four hours in milliseconds: 1000*60*240 = 14,400,000, the delay between polls in the
	 * connect_begin chain.
	 */
	private int pollInterval=1000*60*240;

	@Override
	public void onCreate() {
		super.onCreate();
		calendar = Calendar.getInstance();
		listDay=new ArrayList<CalendarOnClickItem>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may restart the service with a null intent; then nothing is scheduled or
		// cancelled.
		if (intent != null) {
			int type = intent.getIntExtra("type", -1);
			DebugLog.e("wangcunxi", "type" + type);
			switch (type) {
			case 0:// 取消闹钟或开启智能提醒
				// Only a member whose currentType is beiyunType and who has the isChecked
				// preference set gets a computed reminder and polling. A beiyunType member without
				// that preference gets nothing, and any other type cancels.
				if (CustomUtils.mFamily.getMe().currentType == CustomUtils.beiyunType) {
					if (CustomUtils.getSharedPreferencesValueboolean(this,
							"isChecked")) {
						startAlarm();
						// Message 0 polls at once and then re-posts itself every pollInterval until
						// the service is destroyed; a poll already pending is dropped first, so
						// another start keeps one chain.
						mHandler.removeMessages(HttpUtils.connect_begin);
						Message message=new Message();
						message.what=HttpUtils.connect_begin;
						mHandler.sendMessage(message);
					}
				} else {
					setCancel(new AlarmBean());
				}

				break;
			case 1:// 取消智能提醒

				AlarmBean cancelalarms = new AlarmBean();
				// This id is the PendingIntent request code, so it must equal the one the alarm
				// was scheduled with; a missing extra gives 0.
				cancelalarms.id = intent.getIntExtra("id", 0);
				setCancel(cancelalarms);
				break;
			case 2:// 开启指定闹钟
				AlarmBean alarmBean = new AlarmBean();
				alarmBean.id = intent.getIntExtra("id", 0);
				alarmBean.alarm_message = intent.getStringExtra("msg");
				// An absolute wall-clock time in milliseconds, passed straight to AlarmManager; a
				// missing extra gives -1, a time already past, so the alarm fires at once.
				alarmBean.alarm_time = intent.getLongExtra("times", -1);
				// The ringURI extra must be present, because Uri.parse does not accept null and
				// startAlarm later calls toString on the result.
				alarmBean.ringUri = Uri.parse(intent.getStringExtra("ringURI"));

				startAlarm(alarmBean);
				break;

			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Ends the poll chain by dropping the pending connect_begin message; a fetch thread
		// already started still runs.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/** 智能提醒算法 */
	private void startAlarm() {
		InitCalendarTypeValue initCalendarTypeValue = new InitCalendarTypeValue();
			// listDay is passed with today's date as yyyyMMdd and the first entry of mInitValues.
			initCalendarTypeValue.initBeiyunValue(listDay, TimeUtils.longtime2string(System.currentTimeMillis(), "yyyyMMdd"), CustomUtils.mInitValues.get(0));
	    Collections.sort(listDay, new SortComparator());
	    // Seconds since the epoch, the same unit as timetemp.
	    int currenttime=(int) (System.currentTimeMillis()/1000);
	    for(CalendarOnClickItem cOnClickItem:listDay){
	    	// Items are scanned in ascending timetemp order. The first one whose timetemp plus
	    	// 28800 s (8 h) is still ahead, and whose pailuanqi or pailuanri is above zero, gets
	    	// an alarm at that moment, and the loop stops. Example: timetemp 1000000 gives an
	    	// alarm at 1028800000 ms. If no item qualifies, nothing is scheduled.
	    	if(currenttime<cOnClickItem.timetemp+28800&&cOnClickItem.pailuanqi>0){
	    		AlarmBean alarmBean1 = new AlarmBean();
				// The 1000L factor widens the sum to long before scaling to milliseconds, so the
				// product does not overflow int.
				alarmBean1.alarm_time = (cOnClickItem.timetemp+28800)*1000L;
				alarmBean1.alarm_message = "alarm test pailuanqi";
				startAlarm(alarmBean1);
				break;
	    	}else if(currenttime<cOnClickItem.timetemp+28800&&cOnClickItem.pailuanri>0){
	    		AlarmBean alarmBean2 = new AlarmBean();
	    		alarmBean2.alarm_time=(cOnClickItem.timetemp+28800)*1000L;
				alarmBean2.alarm_message = "alarm test pailuanri";
				startAlarm(alarmBean2);
				break;
	    	}
		}
	}

	private void startAlarm(AlarmBean alarmBean) {
		calendar.setTimeInMillis(alarmBean.alarm_time);
		// 定义意图：为执行“闹铃开始”动作的意图
		Intent intent = new Intent();
		intent.setClass(this, AlarmBroadcastReceiver.class); // 定义Intent意图
		// Type 0 marks an alarm start, as opposed to the type 1 broadcast that setexitAlarm sends.
		intent.putExtra("type", 0);
		intent.putExtra("msg", alarmBean.alarm_message);
		intent.putExtra("ringURI", alarmBean.ringUri.toString());

		// alarmBean.id is the request code. setCancel must use the same id to match this
		// PendingIntent. Extras do not count toward PendingIntent matching, so FLAG_UPDATE_CURRENT
		// puts this alarm's message and ring into the PendingIntent of that id.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				alarmBean.id, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 广播

		// 通过AlarmManager定时启动广播
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time even while the device sleeps. A later set with a
		// matching PendingIntent replaces this alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
	}

	/**
	 * Rebuilds an intent to the same receiver without extras. With the same request id it matches
	 * the PendingIntent from startAlarm, so that alarm is removed.
	 */
	private void setCancel(AlarmBean alarmBean) {
		Intent intent = new Intent();
		intent.setClass(this, AlarmBroadcastReceiver.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				alarmBean.id, intent, 0);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// The stop broadcast goes out even when no alarm with this id was set.
		setexitAlarm();
	}

	/**
	 * Sends type 1 with "stop alarm!" straight to AlarmBroadcastReceiver, not through
	 * AlarmManager, so it is delivered at once.
	 */
	private void setexitAlarm() {
		Intent intent = new Intent();
		intent.setClass(this, AlarmBroadcastReceiver.class);

		intent.putExtra("type", 1);
		intent.putExtra("msg", "stop alarm!");
		sendBroadcast(intent);
	}



	public class SortComparator implements Comparator<CalendarOnClickItem> {
	    @Override
	    public int compare(CalendarOnClickItem lhs, CalendarOnClickItem rhs) {
	        // Ascending order by timetemp, so startAlarm() meets the earliest item first.
	        return lhs.timetemp-rhs.timetemp;
	    }
	}
	/**
	 * Handles two kinds of message. connect_begin starts a fetch and queues the next poll, and
	 * connect_success reads the JsonParse carried in msg.obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpUtils.connect_begin:
				// The network request runs on a new thread so the handler's thread is not blocked
				// while it waits.
				new Thread(){
					@Override
					public void run() {
						JsonAlarm data=new JsonAlarm();
						data.uid=CustomUtils.mFamily.getMe().uid;
						data.timetemp=(int) (System.currentTimeMillis()/1000);
						OkHttpClientManager clientManager = new OkHttpClientManager();
						clientManager.getAlarm(data ,mHandler);
					}
				}.start();
				// The next poll is queued before any result arrives, so a failed fetch does not
				// stop the four-hour chain.
				Message message=new Message();
				message.what=HttpUtils.connect_begin;
				mHandler.sendMessageDelayed(message, pollInterval);
				
				break;
			case HttpUtils.connect_success:
				JsonParse jsonParse = (JsonParse) msg.obj;
				// A null result, code 0 or the message "failed" each count as failure and only
				// show a toast.
				if (jsonParse == null || jsonParse.code == 0 || "failed".equals(jsonParse.message)) {
					Toast.makeText(AlarmService.this, R.string.fail, Toast.LENGTH_SHORT).show();
				} else {
					DebugLog.e("wangcunxi", "jsonParse.data=" + jsonParse.data);
					try {
						// A parse or lookup error sets no alarm and shows the failure message.
						JsonAlarm jsonAlarm = (JsonAlarm) JsonUtil.getJSONParse(jsonParse.data.getString("data"), JsonAlarm.class);
						DebugLog.e("wangcunxi", "jsonParse===" + jsonAlarm.uid + "   " + jsonAlarm.timetemp);
						AlarmBean alarmBean = new AlarmBean();
						alarmBean.alarm_message=getString(R.string.beiyun_search);
						int currenttime=(int) (System.currentTimeMillis()/1000);
						// 距返回时间戳的秒数与提醒级别共同决定下次提醒的延迟
						int  elapsed=currenttime-jsonAlarm.timetemp;
						// Example for uid 3: an elapsed time of 18000 s (5 h) lies between 4 h and
						// 12 h, so the alarm is set at currenttime plus 9600 s, 2 h 40 min ahead.
						// An elapsed time of exactly 43200 s falls to the else branch and gives 4
						// h.
						if(jsonAlarm.uid==1){
							// 60*720 s is 12 h and 60*240 s is 4 h. For uid 1 an elapsed time of
							// 12 h or less, for uid 2 one of 4 h or less or exactly 12 h, sets no
							// time, and no alarm is scheduled.
							if(elapsed>60*720){
								// For uid 1 the wait is 120*240 = 28800 s, 8 h.
								alarmBean.alarm_time = (currenttime+120*240)*1000L;
							}
						}else 	if(jsonAlarm.uid==2){
							if(elapsed>60*720){
								// 120*80 = 9600 s, 2 h 40 min; the middle range waits 4 h.
								alarmBean.alarm_time = (currenttime+120*80)*1000L;
							}else if(60*240<elapsed&&elapsed<60*720){
								alarmBean.alarm_time = (currenttime+60*240)*1000L;
							}
						}else 	if(jsonAlarm.uid==3){
							// uid 3 always sets a time: 2 h, 2 h 40 min or 4 h, shorter as elapsed
							// grows.
							if(elapsed>60*720){
								alarmBean.alarm_time = (currenttime+60*120)*1000L;
							}else if(60*240<elapsed&&elapsed<60*720){
								alarmBean.alarm_time = (currenttime+60*160)*1000L;
							}else{
								alarmBean.alarm_time = (currenttime+60*240)*1000L;
							}
						}else 	if(jsonAlarm.uid==4){
							// uid 4 waits 1 h 36 min, 2 h or 2 h 40 min; a uid outside 1 to 4 sets
							// no time.
							if(elapsed>60*720){
								alarmBean.alarm_time = (currenttime+60*96)*1000L;
							}else if(60*240<elapsed&&elapsed<60*720){
								alarmBean.alarm_time = (currenttime+60*120)*1000L;
							}else{
								alarmBean.alarm_time = (currenttime+60*160)*1000L;
							}
						}
						
						// Only a positive time reaches startAlarm, so a branch that sets no time
						// schedules nothing.
						if (alarmBean.alarm_time > 0) {
							startAlarm(alarmBean);
						}
						
					} catch (Exception e) {
						Toast.makeText(AlarmService.this, R.string.fail, Toast.LENGTH_SHORT).show();
					}

				}
				break;
			}
		}
	};
}
