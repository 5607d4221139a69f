/*
 * A compound view wraps one NumberPicker that shows time-slot names from a string array resource
 * and tracks the chosen slot index. The index is kept in a Calendar's HOUR_OF_DAY field: setDate
 * writes it to both the picker and the Calendar, and getTimeSlot reads it back. Value changes from
 * the hour picker update the Calendar and then call the optional listener. The style setters
 * forward to the inner picker and return this so calls can be chained.
 */
package com.evtalix.healthbox.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtalix.healthbox.R;

import java.util.Calendar;

public class TimeSlotPicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
	private LayoutInflater mLayoutInflater;
	
	private NumberPicker mHourPicker;
	// The selected time slot index is kept in the HOUR_OF_DAY field
	private Calendar mCalendar;
	
	private OnTimeSlotChangedListener mOnDateChangedListener;

	public interface OnTimeSlotChangedListener {
		void onTimeSlotChanged(TimeSlotPicker picker, int timeSlot);
	}
	
	public TimeSlotPicker(Context context) {
		this(context, null);
	}
	
	public TimeSlotPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// init must run after mLayoutInflater is assigned, because it uses it to inflate the
		// layout.
		init();
	}
	
	private void init() {
		mLayoutInflater.inflate(R.layout.time_slot_picker_layout, this, true);
		mHourPicker = (NumberPicker) findViewById(R.id.timeslot_picker);
		mHourPicker.setOnValueChangeListener(this);
		
		String[] timeslotNames = getResources().getStringArray(R.array.timeslot_name);
		mHourPicker.setCustomTextArray(timeslotNames);
		// mCalendar must exist before setDate, which writes to it.
		mCalendar = Calendar.getInstance();
		// Starts on the middle slot: with five names, 5 / 2 = 2, so the third entry is selected.
		setDate(timeslotNames.length / 2);
	}
	
	public TimeSlotPicker setDate(int timeSlot) {
		mHourPicker.setCurrentNumber(timeSlot);
		mCalendar.set(Calendar.HOUR_OF_DAY, timeSlot);
		
		return this;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mHourPicker) {
			mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
		}	
		notifyDateChanged();
	}
	
	public TimeSlotPicker setOnDateChangedListener(OnTimeSlotChangedListener onDateChangedListener) {
		this.mOnDateChangedListener = onDateChangedListener;
		return this;
	}
	
	private void notifyDateChanged() {
		if (mOnDateChangedListener != null) {
			// The listener receives the value read back from mCalendar, not newVal directly.
			mOnDateChangedListener.onTimeSlotChanged(this, getTimeSlot());
		}
	}
	
	public int getTimeSlot() {
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public TimeSlotPicker setRowNumber(int rowNumber) {
		mHourPicker.setRowNumber(rowNumber);
		return this;
	}
	
	public TimeSlotPicker setTextSize(float textSize) {
		mHourPicker.setTextSize(textSize);
		return this;
	}
	
	public TimeSlotPicker setFlagTextSize(float textSize) {
		mHourPicker.setFlagTextSize(textSize);
		return this;
	}
	
	public TimeSlotPicker setTextColor(int color) {
		mHourPicker.setTextColor(color);
		return this;
	}
	
	public TimeSlotPicker setFlagTextColor(int color) {
		mHourPicker.setFlagTextColor(color);
		return this;
	}
	
	public TimeSlotPicker setBackground(int color) {
		// Sets both the container's and the picker's backgrounds so they match.
		super.setBackgroundColor(color);
		mHourPicker.setBackground(color);
		return this;
	}
}
