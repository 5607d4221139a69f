/*
 * A compound picker for year, month, day, hour and minute, plus a time-slot picker and OK and
 * cancel buttons. Every number picker is set up through initPicker with this view as its value
 * listener. A change of year or month resizes the day range. Both buttons report through the one
 * ICoallBack, which gets the clicked view. The visibility setters switch between showing date
 * pickers alone, slot alone, or date and time without the slot.
 */
package com.evtalix.healthbox.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.DataUtils;

import java.util.Calendar;

/**
 * 年月日时分的选择器, with a time slot picker and the OK / cancel buttons; starts on now.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener,
		View.OnClickListener {
	private LayoutInflater mLayoutInflater;

	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mDayPicker;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;
	private TimeSlotPicker mTimeSlotPicker;

	private ICoallBack mCallBack;

	public interface ICoallBack {
		void onClickButton(View view);
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mLayoutInflater.inflate(R.layout.date_picker_layout, this, true);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);

		// Years run from 1900 to 2100 and start on the current year.
		mYearPicker = initPicker(R.id.date_picker_year, R.string.picker_year, 1900, 2100, year);
		// The month picker shows 1..12; getMonth() gives it 0-based.
		mMonthPicker = initPicker(R.id.date_picker_month, R.string.picker_month, 1, 12, month + 1);
		// The day range starts at the current month's length, using Calendar's 0-based month.
		mDayPicker = initPicker(R.id.date_picker_day, R.string.picker_day, 1,
				DataUtils.getMonthDays(year, month), calendar.get(Calendar.DAY_OF_MONTH));
		mHourPicker = initPicker(R.id.date_picker_hour, R.string.picker_hour, 0, 23,
				calendar.get(Calendar.HOUR_OF_DAY));
		mMinutePicker = initPicker(R.id.date_picker_minute, R.string.picker_minute, 0, 59,
				calendar.get(Calendar.MINUTE));
		mTimeSlotPicker = (TimeSlotPicker) findViewById(R.id.date_picker_slot);

		findViewById(R.id.data_picker_ok).setOnClickListener(this);
		findViewById(R.id.data_picker_cancel).setOnClickListener(this);
	}

	/**
	 * flagText is a string resource id. Its text is set as the picker's label.
	 */
	private NumberPicker initPicker(int id, int flagText, int start, int end, int current) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setFlagText(getResources().getString(flagText));
		picker.setStartNumber(start);
		picker.setEndNumber(end);
		picker.setCurrentNumber(current);
		picker.setOnValueChangeListener(this);
		return picker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Hour, minute and day changes need no range update. For example, moving the month picker
		// from 1 to 2 in a non-leap year sets the day end to 28.
		if (picker == mYearPicker || picker == mMonthPicker) {
			// The day range follows the month; a day past its end moves back to the last day.
			mDayPicker.setEndNumber(DataUtils.getMonthDays(getYear(), getMonth()));
		}
	}

	@Override
	public void onClick(View v) {
		// OK and cancel both arrive here. The callback tells them apart by the view it is given.
		if (mCallBack != null) {
			mCallBack.onClickButton(v);
		}
	}

	public void setonClick(ICoallBack callBack) {
		mCallBack = callBack;
	}

	public int getYear() {
		return mYearPicker.getCurrentNumber();
	}

	/** 0-based, as Calendar.MONTH. */
	public int getMonth() {
		// The picker shows 1 to 12, so a shown 1 returns 0.
		return mMonthPicker.getCurrentNumber() - 1;
	}

	public int getDayOfMonth() {
		return mDayPicker.getCurrentNumber();
	}

	public int getHour() {
		return mHourPicker.getCurrentNumber();
	}

	public int getMinute() {
		return mMinutePicker.getCurrentNumber();
	}

	public NumberPicker getSlotTimePicker() {
		// The inner picker is looked up by id inside the slot view on every call.
		return (NumberPicker) mTimeSlotPicker.findViewById(R.id.timeslot_picker);
	}

	/** The number the slot picker stands on, also when it was set through getSlotTimePicker(). */
	public int getSlotTime() {
		return getSlotTimePicker().getCurrentNumber();
	}

	/** Shows the year, month and day pickers; shown, they stand alone (no hour, minute, slot). */
	public void setYMDVisibility(int visibility) {
		mYearPicker.setVisibility(visibility);
		mMonthPicker.setVisibility(visibility);
		mDayPicker.setVisibility(visibility);
		// Passing INVISIBLE or GONE changes only these three pickers and leaves the others as they
		// were.
		if (visibility == View.VISIBLE) {
			mHourPicker.setVisibility(View.GONE);
			mMinutePicker.setVisibility(View.GONE);
			mTimeSlotPicker.setVisibility(View.GONE);
		}
	}

	/** Shows the slot picker alone, or (GONE) the date and time pickers without it. */
	public void setSlotTimePickerVisibility(int visibility) {
		mTimeSlotPicker.setVisibility(visibility);
		// Only VISIBLE hides the date and time pickers. INVISIBLE hides the slot but shows the
		// date and time pickers, the same as GONE.
		int dateVisibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
		mYearPicker.setVisibility(dateVisibility);
		mMonthPicker.setVisibility(dateVisibility);
		mDayPicker.setVisibility(dateVisibility);
		mHourPicker.setVisibility(dateVisibility);
		mMinutePicker.setVisibility(dateVisibility);
	}
}
