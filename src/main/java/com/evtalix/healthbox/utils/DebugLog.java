/*
 * Thin wrappers over android.util.Log that forward each message only while the public static flag
 * isDebugLog is true; setting it false silences all four levels at once.
 */
package com.evtalix.healthbox.utils;

import android.util.Log;

public class DebugLog {
	public static boolean isDebugLog = true;

	public static void e(String tag, String msg) {
		if (isDebugLog) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebugLog) {
			Log.w(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isDebugLog) {
			Log.v(tag, msg);
		}
	}
	
	public static void d(String tag, String msg) {
		if (isDebugLog) {
			Log.d(tag, msg);
		}
	}
}
