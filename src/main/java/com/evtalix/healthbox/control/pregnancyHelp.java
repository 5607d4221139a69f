package com.evtalix.healthbox.control;

import com.evtalix.healthbox.utils.TimeUtils;

import java.util.Calendar;

/**
 * 孕期计算: built from the last period's date.
 */
public class pregnancyHelp {

	private static final long ONEDAY = 1000L * 60 * 60 * 24;
	// 预产期: 末次月经后280天
	private static final int YUCHANQI_DAYS = 280;

	private long lastPeriod;

	public pregnancyHelp(String date, String format) {
		lastPeriod = TimeUtils.dateTimeStamp2long(date, format);
	}

	/**
	 * Returns "A" + the pregnancy age at day (huaiyuntian_string filled with weeks and days) + "B:"
	 * + the due date written as String.format(dataformat, yyyy, MM, dd).
	 */
	public String setValue(String day, String format, String dataformat, String huaiyuntian_string) {
		long selday = TimeUtils.dateTimeStamp2long(day, format);
		// Rounded, so a daylight saving hour does not lose a day.
		int days = Math.round((float) (selday - lastPeriod) / ONEDAY);
		String huaiyuntian = String.format(huaiyuntian_string, days / 7, days % 7);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lastPeriod);
		calendar.add(Calendar.DAY_OF_MONTH, YUCHANQI_DAYS);
		long yuchanqi = calendar.getTimeInMillis();
		String yuchanqiString = String.format(dataformat, TimeUtils.longtime2string(yuchanqi, "yyyy"),
				TimeUtils.longtime2string(yuchanqi, "MM"), TimeUtils.longtime2string(yuchanqi, "dd"));
		return "A" + huaiyuntian + "B:" + yuchanqiString;
	}
}
