/*
 * Builds a picker dialog from one inflated layout and wires its OK and Cancel buttons through a
 * DatePicker callback. The constructor picks a mode by type, and each show method sets which
 * picker parts are visible, installs a callback that writes the chosen value into the caller's
 * TextView and dismisses the dialog, then shows it.
 */
package com.evtalix.healthbox.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.picker.DatePicker;
import com.evtalix.healthbox.widget.picker.NumberPicker;

public class ShowPickDate {
	private Context context;
	private DatePicker datePicker;
	private Dialog mDialog;

	/**
	 * Type 0 opens the year-month-day picker, type 1 the two-item choice; any other value builds
	 * the dialog without showing it, leaving the caller to call a show method itself, and MTAPtext
	 * is read only by showYMDhm.
	 */
	public ShowPickDate(Context con, final TextView MTtext,
			final TextView MTAPtext, int type) {
		context = con;

		View view = View.inflate(context, R.layout.date_time_picker_dialog,
				null);
		datePicker = (DatePicker) view.findViewById(R.id.health_date_picker);
		mDialog = CustomDialog.createAnimationDialog(context, view);

		switch (type) {
		case 0:
			showYMD(MTtext);
			break;

		case 1:
			showSelect(MTtext);
			break;
		default:
			break;
		}

	}

	/**
	 * Not reached from the constructor; it hides the slot picker and formats date and time with
	 * R.string.data_formathm.
	 */
	public void showYMDhm(final TextView MTtext, final TextView MTAPtext) {

		datePicker.setSlotTimePickerVisibility(View.GONE);

		datePicker.setonClick(new DatePicker.ICoallBack() {

			@Override
			public void onClickButton(View v) {
				switch (v.getId()) {
				case R.id.data_picker_ok:
					String mYear = datePicker.getYear() + "";
					// The picker's month is zero-based, so index 2 becomes 3 and is padded to
					// "03"; day, hour and minute get the same padding below.
					int mon = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();
					int hour = datePicker.getHour();
					int minute = datePicker.getMinute();
					String mMonth = mon < 10 ? "0" + String.valueOf(mon) : String
							.valueOf(mon);
					String mDay = day < 10 ? "0" + String.valueOf(day)
							: String.valueOf(day);

					String mHour = hour < 10 ? "0" + String.valueOf(hour)
							: String.valueOf(hour);

					String mMinute = minute < 10 ? "0" + String.valueOf(minute)
							: String.valueOf(minute);

					DebugLog.e("ShowPickDate", mYear + "-" + mMonth + "-"
							+ mDay + "-" + mHour + "-" + mMinute);
					String dataString = String.format(context
							.getString(R.string.data_formathm), mYear, mMonth,
							mDay, mHour, mMinute);
					MTtext.setText(dataString);
					// MTAPtext is optional; when given, it gets text that
					// TimeUtils.CalculationMTAP derives from the padded hour string.
					if (MTAPtext != null) {
						MTAPtext.setText(TimeUtils.CalculationMTAP(context,
								mHour));
					}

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
		mDialog.show();
	}

	public void showYMD(final TextView MTtext) {

		datePicker.setYMDVisibility(View.VISIBLE);

		datePicker.setonClick(new DatePicker.ICoallBack() {

			@Override
			public void onClickButton(View v) {
				switch (v.getId()) {
				case R.id.data_picker_ok:
					String mYear = datePicker.getYear() + "";
					int mon = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();
					String mMonth = mon < 10 ? "0" + String.valueOf(mon) : String
							.valueOf(mon);
					String mDay = day < 10 ? "0" + String.valueOf(day)
							: String.valueOf(day);
					DebugLog.e("ShowPickDate", mYear + "-" + mMonth + "-"
							+ mDay);
					String dataString = String.format(context
							.getString(R.string.data_format), mYear, mMonth,
							mDay);
					MTtext.setText(dataString);
					// Clears any drawable on the target field once a date has been chosen.
					MTtext.setCompoundDrawables(null, null, null, null);
					DebugLog.e("ShowPickDate", mYear + mMonth + mDay);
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
		mDialog.show();
	}

	/**
	 * The slot picker is limited to 0..1, matching the first two entries of R.array.islaw, so the
	 * index read on OK stays inside timeslotNames.
	 */
	public void showSelect(final TextView tv) {
		datePicker.setSlotTimePickerVisibility(View.VISIBLE);
		NumberPicker numberPicker = datePicker.getSlotTimePicker();
		numberPicker.setStartNumber(0);
		numberPicker.setEndNumber(1);

		final String[] timeslotNames = context.getResources().getStringArray(
				R.array.islaw);

		numberPicker.setCustomTextArray(timeslotNames);
		numberPicker.setCurrentNumber(0);

		datePicker.setonClick(new DatePicker.ICoallBack() {

			@Override
			public void onClickButton(View v) {
				switch (v.getId()) {
				case R.id.data_picker_ok:
					// getSlotTime is used as an index into the same array the picker displays.
					int which = datePicker.getSlotTime();
					tv.setText(timeslotNames[which]);
					tv.setCompoundDrawables(null, null, null, null);
					// falls through to dismiss the dialog
				case R.id.data_picker_cancel:
					mDialog.dismiss();
					break;
				default:
					break;
				}

			}
		});
		mDialog.show();

	}
}
