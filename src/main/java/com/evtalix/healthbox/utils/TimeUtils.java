/*
 * Converts between date strings, epoch seconds and epoch milliseconds using SimpleDateFormat in
 * the default time zone, and maps an hour of day to a meal period. CalculationMTAP2 turns an hour
 * into a slot number, and CalculationMTAP3 turns that slot into the same string resource that
 * CalculationMTAP picks, so chaining the two gives the same text as CalculationMTAP.
 * getCurrentHour supplies the two-digit hour string that these methods parse.
 */
package com.evtalix.healthbox.utils;

import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import com.evtalix.healthbox.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
	// 字符串转时间戳
	public static int date2TimeStamp(String date_str, String format) {
		// Stays 0 when parsing fails, so a bad string reads as the epoch instead of throwing.
		int time = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Milliseconds are divided by 1000 and truncated to whole seconds before the cast to
			// int.
			time = (int) (sdf.parse(date_str).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// 返回long类型毫秒
	public static long dateTimeStamp2long(String date_str, String format) {
		// Same as date2TimeStamp but keeps full milliseconds, and 0 again marks a parse failure.
		long time = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			time = sdf.parse(date_str).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	// 时间戳转字符串
	public static String TimeStampTodate(int time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Multiplying by 1000L widens to long first, whereas time * 1000 in int arithmetic would
		// overflow for any time above about 2.1 million seconds.
		return sdf.format(new Date(time * 1000L));
	}

	// long时间戳转字符串
	public static String longtime2string(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(time));
	}

	public static String getCurrentTimeMillis(String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		// new Date()为获取当前系统时间
		return df.format(new Date());
	}

	// get current hour, two digits (00-23)
	public static String getCurrentHour() {
		final TimeZone tz = TimeZone.getDefault();
		Time localTime = new Time(tz.getID());
		localTime.setToNow();
		return localTime.format("%H");
	}

	// 计算当前时间属于什么餐
	public static String CalculationMTAP(Context mContext, String hour) {
		// A non-numeric hour throws NumberFormatException, which is not caught here.
		int mHour = Integer.parseInt(hour);
		// Hours outside 0 to 23 match no branch and return this empty string.
		String MTAPstr = "";
		// 早晨
		if (mHour >= 0 && mHour < 8)// 早上0- 8点前
		{
			MTAPstr = mContext.getResources().getString(R.string.zaocanqian);
		} else if (8 <= mHour && mHour < 10) {
			MTAPstr = mContext.getResources().getString(R.string.zaocanhou);// "早晨饭后"
		} else if (10 <= mHour && mHour < 12) {
			MTAPstr = mContext
					.getResources().getString(R.string.wucanqian);// "午餐前"
		} else if (12 <= mHour && mHour < 14) {
			// For example "13" parses to 13, which falls in 12 to 13, so the wucanhou text is
			// returned.
			MTAPstr = mContext
					.getResources().getString(R.string.wucanhou);// "午餐后"
		} else if (14 <= mHour && mHour < 16) {
			MTAPstr = mContext
					.getResources().getString(R.string.wancanqian);// "晚餐前"
		} else if (16 <= mHour && mHour < 18) {
			MTAPstr = mContext
					.getResources().getString(R.string.wancanhou);// "晚餐后"
		} else if (18 <= mHour && mHour < 22) {
			MTAPstr = mContext.getResources().getString(R.string.shuijiaoqian);// "睡觉前"
		} else if (22 <= mHour && mHour < 24) {
			MTAPstr = mContext.getResources().getString(R.string.lingchen);// "凌晨"
		}
		return MTAPstr;
	}
	
	// 计算当前时间属于什么餐，返回时段编号
		public static int CalculationMTAP2(Context mContext, String hour) {
			int mHour = Integer.parseInt(hour);
			// Hours outside 0 to 23 leave -1, and the context argument is never read.
			int slot = -1;
			// 早晨
			if (mHour >= 0 && mHour < 8)// 早上0 - 8点前
			{
				slot=1;
			} else if (8 <= mHour && mHour < 10) {
				slot=2;
			} else if (10 <= mHour && mHour < 12) {
				slot=3;
			} else if (12 <= mHour && mHour < 14) {
				slot=4;
			} else if (14 <= mHour && mHour < 16) {
				slot=5;
			} else if (16 <= mHour && mHour < 18) {
				slot=6;
			} else if (18 <= mHour && mHour < 22) {
				slot=7;
			} else if (22 <= mHour && mHour < 24) {
				// The 22 to 23 range is numbered 0 rather than 8, so slots 0 to 7 cover the whole
				// day.
				slot=0;
			}
			return slot;
		}

	public static String CalculationMTAP3(Context mContext, int slot) {
		String MTAPstr = "";
		// 早晨
		if ( 1 == slot)// 早上0 - 8点前
		{
			MTAPstr = mContext.getResources().getString(R.string.zaocanqian);
		} else if (2 == slot) {
			MTAPstr = mContext.getResources().getString(R.string.zaocanhou);// "早晨饭后"
		} else if (3 == slot) {
			MTAPstr = mContext
					.getResources().getString(R.string.wucanqian);// "午餐前"
		} else if (4 == slot) {
			MTAPstr = mContext
					.getResources().getString(R.string.wucanhou);// "午餐后"
		} else if (5 == slot) {
			MTAPstr = mContext
					.getResources().getString(R.string.wancanqian);// "晚餐前"
		} else if (6 == slot) {
			MTAPstr = mContext
					.getResources().getString(R.string.wancanhou);// "晚餐后"
		} else if (7 == slot) {
			MTAPstr = mContext.getResources().getString(R.string.shuijiaoqian);// "睡觉前"
		} else if (slot == 0) {
			MTAPstr = mContext.getResources().getString(R.string.lingchen);// "凌晨"
		}
		return MTAPstr;
	}

	// 计算两个字符串时间相差的天数多少天
	public static int CalculationTime(String time1, String time2) {
		DebugLog.e("tester_a", "time" + time1 + "  " + time2);
		int i = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = df.parse(time1);
			Date d2 = df.parse(time2);
			// 24 * 3600 * 1000 is 86,400,000 ms per day, which fits in int. The absolute value
			// makes argument order irrelevant, and the division truncates, so two dates parsed to
			// midnight three days apart give 3.
			i = (int) (Math.abs(d1.getTime() - d2.getTime()) / (24 * 3600 * 1000));
		} catch (Exception e) {
			// On a parse failure the error is logged and 0 is returned, the same result as for
			// equal dates.
			Log.e("tester_b", "CalculationTime exception e" + e);
		}
		return i;
	}

	// 计算时间差 相隔天数
	public static int getdays(long time1, long time2) {
		// Both arguments are milliseconds, so a 36-hour gap gives 129,600,000 / 86,400,000 = 1
		// after truncation.
		return (int) (Math.abs(time1 - time2) / (24 * 3600 * 1000));
	}
}
