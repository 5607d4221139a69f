package com.evtalix.healthbox.utils;

import java.util.Calendar;

public class DataUtils {

	/**
	 * 一个月有多少天, month is 0-based like Calendar.MONTH.
	 */
	public static int getMonthDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 该月1号星期几, 1 for Sunday to 7 for Saturday; month is 0-based.
	 */
	public static int getFirstDayWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.get(Calendar.DAY_OF_WEEK);
	}
}
