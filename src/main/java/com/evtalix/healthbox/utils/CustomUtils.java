/*
 * Static helpers shared across the app: they check for an active network, read and write primitive
 * values in one private SharedPreferences file named by settingDB, sort bean lists in place by
 * their time fields, and decode an image file as a small downsampled bitmap. The thumbnail path
 * runs createImageThumbnail, which reads only the image bounds, asks computeSampleSize (built on
 * computeInitialSampleSize) for a scale factor, then decodes again at that factor. The public
 * static non-final fields can be changed by any caller, so they act as process-wide shared state.
 */
package com.evtalix.healthbox.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.userbean.Family;
import com.evtalix.healthbox.userbean.HistoryItemBean;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.Medication;
import com.evtalix.healthbox.userbean.User;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

@NBSInstrumented
public class CustomUtils {
	public static final int yunqiType = 1;
	public static final int beiyunType = 0;
	public static final int tangniaobingType = 2;
	public static final int yanzhengType = 3;

	public final static boolean onlyOneType = true;
	public static final int redproteintype = 1;
	public static final int[] redproteintypeArray = { 0, 2, 4, 6, 8, 10 };
	public static final int creactiveproteintype = 2;
	public static final int[] creactiveproteintypeArray = { 0, 20, 40, 60, 80,
			100 };
	public static final int hcgtype = 3;
	public static final int[] hcgtypeArray = { 0, 2, 4, 6, 8, 10, 12 };

	public static final int fshtype = 4;
	public static final int[] fshtypeArray = { 0, 20, 40, 60, 80, 100, 120,
			140, 160, 180, 200 };
	public static final int lhtype = 5;
	public static final int[] lhtypeArray = { 0, 20, 40, 60, 80, 100, 120, 140,
			160, 180, 200 };
	public static final int yttype = 6;
	public static final int[] yttypeArray = { 0, 5, 10, 15, 20, 25, 30, 35, 40,
			45, 50, 55 };
	public static final int usedmedication = 7;
	public static final int e2type = 8;
	public static final int[] e2typeArray = { 0, 20, 40, 60, 80, 100, 120, 140,
			160, 180, 200 };
	public static final int tiwentype = 9;
	public static final int bchaotype = 10;

	// lh
	public static final float[] lhDefualtarray = { 0, 0.2f, 0.4f, 0.6f, 0.8f,
			1.0f, 1.06f, 1.27f, 2.52f, 3.97f, 3.68f, 4.18f, 11.67f, 67.78f,
			39.88f, 3.69f, 1.36f, 1.27f, 1.0f, 0.2f };
	// 曲线颜色
	public final static int color[] = { Color.argb(0xff, 0xff, 0, 0),
			Color.argb(0xff, 0, 0xff, 0), Color.argb(0xff, 0, 0, 0xff),
			Color.argb(0xff, 230, 20, 155), Color.argb(0xff, 230, 149, 10),
			Color.argb(0xff, 240, 193, 10), Color.argb(0xff, 19, 19, 19),
			Color.argb(0xff, 150, 19, 19), Color.argb(0xff, 19, 150, 19),
			Color.argb(0xff, 19, 19, 150), Color.argb(0xff, 34, 233, 146) };
	// 断网0 WIFI1 NETGPRS 2 3NETMOBILE

	public static String settingDB = "health_box";
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;
	public static Family mFamily = new Family();

	public static int Windowwidth;
	public static int Windowheight;
	
	
	
	public static String updatacurrtype="com.evtalix.healthbox.activity.updatacurrtype";
	public static String updatavalue="com.evtalix.healthbox.activity.updatavalue";
	public static ArrayList<InitValues> mInitValues = new ArrayList<InitValues>();

	public CustomUtils() {

	}

	// 判断是否有网络
	public static boolean isNetworkConnected(Context context) {
		// Gives true when an active network exists and is connected or still connecting; no active
		// network (null) gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * Returns true only for Wi-Fi, or for a mobile connection whose extra info is non-null and
	 * non-empty; any other network type, or mobile with null or empty extra info, leaves netType
	 * at 0 and gives false.
	 */
	public static boolean getNetworkTypeAvailability(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		int netType = 0;// 断网
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (extraInfo != null && !extraInfo.equals("")) {

					// The compare ignores case, but 3 and 2 are treated the same because only
					// netType != 0 reaches the caller.
					if (extraInfo.toLowerCase().equals("cmnet")) {
						netType = 3;
					} else {
						netType = 2;
					}
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = 1;
			}

		}
		return netType != 0;
	}

	/**
	 * All setters and getters open the same file, so changing settingDB before a call redirects
	 * every later read and write.
	 */
	public static void setSharedPreferencesValue(Context mContext,
			String key, String value) {
		SharedPreferences settings;
		settings = mContext.getSharedPreferences(settingDB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// apply() exists from API 9 onward and updates the in-memory values at once while writing
		// to disk in the background; older devices fall back to the blocking commit().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public static void setSharedPreferencesValue(Context mContext,
			String key, float value) {
		SharedPreferences settings;
		settings = mContext.getSharedPreferences(settingDB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	/**
	 * A missing key returns the empty string; a key stored by a non-String setter makes getString
	 * throw ClassCastException.
	 */
	public static String getSharedPreferencesValue(Context mContext,
			String key) {
		final SharedPreferences settings = mContext.getSharedPreferences(
				settingDB, Context.MODE_PRIVATE);
		return settings.getString(key, "");
	}

	/**
	 * Unlike the String and float setters, this one always commits synchronously, so the write has
	 * reached disk when the call returns.
	 */
	public static void setSharedPreferencesValue(Context mContext,
			String key, int value) {
		SharedPreferences settings;
		settings = mContext.getSharedPreferences(settingDB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setSharedPreferencesValue(Context mContext,
			String key, boolean value) {
		SharedPreferences settings = mContext.getSharedPreferences(settingDB,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * A missing key returns -1, so a stored -1 can't be told apart from an absent key.
	 */
	public static int getSharedPreferencesValueint(Context mContext,
			String key) {
		final SharedPreferences settings = mContext.getSharedPreferences(
				settingDB, Context.MODE_PRIVATE);
		return settings.getInt(key, -1);
	}

	/**
	 * A missing key returns 0f.
	 */
	public static float getSharedPreferencesValuefloat(Context mContext,
			String key) {
		final SharedPreferences settings = mContext.getSharedPreferences(
				settingDB, Context.MODE_PRIVATE);
		return settings.getFloat(key, 0);
	}

	public static boolean getSharedPreferencesValueboolean(Context mContext,
			String key) {
		final SharedPreferences settings = mContext.getSharedPreferences(
				settingDB, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}

	/**
	 * Sorts the caller's list in place, then fills each item's datatime from its time field, which
	 * is read as seconds; the same list object is returned.
	 */
	public static ArrayList<JsonArrayItem> sortvalues(
			ArrayList<JsonArrayItem> mDatavalues, SimpleDateFormat format) {
		Collections.sort(mDatavalues, new SortComparator());
		for (int i = 0; i < mDatavalues.size(); i++) {
			// Seconds are scaled to milliseconds for Date, e.g. time 90 becomes new Date(90000L),
			// 90 seconds after the epoch, then formatted with the caller's pattern.
			mDatavalues.get(i).datatime = format.format(new Date(mDatavalues.get(i).time * 1000L));
		}
		return mDatavalues;
	}

	/**
	 * Orders by time ascending.
	 */
	public static class SortComparator implements Comparator<JsonArrayItem> {

		public int compare(JsonArrayItem lhs, JsonArrayItem rhs) {

			return lhs.time - rhs.time;
		}
	}

	/**
	 * Sorts in place by getTime() ascending and returns the same list.
	 */
	public static ArrayList<User> sortvaluesUser(ArrayList<User> listItems) {

		Collections.sort(listItems, new SortUser());
		return listItems;
	}

	public static class SortUser implements Comparator<User> {

		public int compare(User lhs, User rhs) {

			return lhs.getTime() - rhs.getTime();
		}
	}

	public static ArrayList<HistoryItemBean> sortvaluesHistoryItem(
			ArrayList<HistoryItemBean> listItems) {

		Collections.sort(listItems, new SortHistoryItem());

		return listItems;
	}

	/**
	 * b minus a gives descending order, so the largest getCurrentTime() comes first.
	 */
	public static class SortHistoryItem implements Comparator<HistoryItemBean> {

		public int compare(HistoryItemBean a, HistoryItemBean b) {

			return b.getCurrentTime() - a.getCurrentTime();
		}
	}

	public static ArrayList<Medication> sortMedication(
			ArrayList<Medication> listItems) {
		Collections.sort(listItems, new SortMedicationItem());
		return listItems;
	}

	public static class SortMedicationItem implements Comparator<Medication> {

		public int compare(Medication a, Medication b) {
			// Descending by endtime: the item that ends latest sorts first.
			return b.endtime - a.endtime;
		}
	}

	/**
	 * 创建图片缩略图
	 * 
	 * @param filePath
	 *            指定的文件路径
	 * @return 返回创建的缩略图
	 */
	public static Bitmap createImageThumbnail(String filePath) {
		// Stays null if decoding throws or the file can't be decoded.
		Bitmap bitmap = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, the decoder only fills outWidth and outHeight and allocates
		// no pixels; computeInitialSampleSize reads those two fields.
		NBSBitmapFactoryInstrumentation.decodeFile(filePath,opts);
		// -1 means no limit.
		opts.inSampleSize = CustomUtils
				.computeSampleSize(opts, -1, 72 * 72);
		// Must be reset, or the second decode would again return only bounds and no bitmap.
		opts.inJustDecodeBounds = false;

		try {
			// Any exception is swallowed and the method returns null.
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath,opts);
		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * 通过原图片创建合适的缩略图。 使用关键方法 computeInitialSampleSize 确定图片的要进行缩放的倍数
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// 计算初始化化缩放的比例
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
		// 定义缩放比例
		int roundedSize;
		// 如果缩放在1-8之间，设定缩放比例为初始缩放比例的下一位的2的倍数的形式。
		if (initialSize <= 8) {
			// Doubles from 1 up to the first power of two not below initialSize, e.g. 3 goes 1, 2,
			// 4 and returns 4; initialSize 1 or less returns 1.
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// 如果大于8，则向上取整为8的倍数。
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 计算获取保真度 和 图片最小比例 之间的比例。
	 * 
	 * @return 缩放的比例。
	 */
	private static int computeInitialSampleSize(
			BitmapFactory.Options options, int minSideLength,
			int maxNumOfPixels) {
		// 获取图片的原始宽度、高度。
		double width = options.outWidth;
		double height = options.outHeight;

		// lowerBound is the smallest factor that keeps the pixel count under the cap, e.g.
		// 1000x800 with 5184 (72*72): sqrt(800000/5184) = 12.42, ceil 13; computeSampleSize then
		// rounds 13 to (13+7)/8*8 = 16.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(width * height / maxNumOfPixels));
		// With no minimum side (-1) the upper bound is fixed at 128; otherwise it is the largest
		// factor keeping both sides at least minSideLength.
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(width / minSideLength), Math.floor(height
						/ minSideLength));

		// When the bounds conflict, the pixel cap wins over the minimum side.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		// Both limits off means no scaling; with only the pixel cap set, as createImageThumbnail
		// does, lowerBound is the answer.
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

}
