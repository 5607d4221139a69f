/*
 * Shows the signed-in user's calendar for the current type, plus a horizontal curve of one test
 * item. When the current type is yunqi, the item is HCG and the calendar also shows the due date;
 * for any other type, the item is LH. listDay and mListItems are handed to the calendar and the
 * adapter once, then refilled in place. Each calendar change recomputes the marks. The curve data
 * comes from loadHistory, which runs a background thread and reports back through mHandler. A
 * loading dialog is shown before the request and dismissed on any reply.
 */
package com.evtalix.healthbox.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evtalix.healthbox.R;
import com.evtalix.healthbox.control.GraphicInitData;
import com.evtalix.healthbox.control.InitCalendarTypeValue;
import com.evtalix.healthbox.control.pregnancyHelp;
import com.evtalix.healthbox.json.JsonArrayItem;
import com.evtalix.healthbox.json.JsonHistory;
import com.evtalix.healthbox.json.JsonParse;
import com.evtalix.healthbox.json.JsonUser;
import com.evtalix.healthbox.ruler.RulerAdapter;
import com.evtalix.healthbox.userbean.CalendarOnClickItem;
import com.evtalix.healthbox.userbean.InitValues;
import com.evtalix.healthbox.userbean.SpLineItemValue;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;
import com.evtalix.healthbox.utils.TimeUtils;
import com.evtalix.healthbox.utils.network.HttpUtils;
import com.evtalix.healthbox.utils.network.OkHttpClientManager;
import com.evtalix.healthbox.widget.CustomDialog;
import com.evtalix.healthbox.widget.SpLineHorizontalYItem;
import com.evtalix.healthbox.widget.calendarpicker.MonthDateView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the month calendar of the signed-in user's current type and the curve of its item (LH for
 * beiyun, HCG for yunqi).
 */
@NBSInstrumented
public class MainFragment extends Fragment implements MonthDateView.DateClick {
	private static final String TAG = "MainFragment";
	/**
	 * The unit of the item the curve shows; the history list prints it after each value.
	 */
	public static String unit = "";

	private Context mContext;
	private MonthDateView monthDateView;
	private TextView calender_history_textview;
	private TextView calender_yuchanqi_textview;
	private SpLineHorizontalYItem mYItem;
	private RulerAdapter mRulerAdapter;
	private Dialog mDialog;

	/**
	 * Filled by InitCalendarTypeValue for the selected month, then handed to monthDateView again.
	 */
	private List<CalendarOnClickItem> listDay = new ArrayList<CalendarOnClickItem>();
	/**
	 * This is the list passed to RulerAdapter. The handler clears and refills it, then notifies
	 * the adapter.
	 */
	private ArrayList<SpLineItemValue> mListItems = new ArrayList<SpLineItemValue>();
	private InitCalendarTypeValue initCalendarTypeValue = new InitCalendarTypeValue();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every reply, success or failure, before the result is
			// looked at.
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {
			case HttpUtils.connect_fail:
				Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
				break;
			case HttpUtils.connect_success:
				JsonParse jsonParse = (JsonParse) msg.obj;
				// A reply counts as good only when it parsed and its code is 1. Otherwise the same
				// fail toast is shown as for a connection failure.
				if (jsonParse == null || jsonParse.code != 1) {
					Toast.makeText(mContext, R.string.fail, Toast.LENGTH_SHORT).show();
					break;
				}
				// The records sit as a JSON array string under the key "data" inside
				// jsonParse.data.
				ArrayList<JsonArrayItem> mValues = new ArrayList<JsonArrayItem>(JSON.parseArray(
						jsonParse.data.getString("data"), JsonArrayItem.class));
				// the curve draws the year (its first four characters) over the month-day
				String dataformat = "yyyyMM-dd HH:mm";
				// The records are sorted with this pattern, and GraphicInitData is given the same
				// pattern, so both read the time the same way.
				CustomUtils.sortvalues(mValues, new SimpleDateFormat(dataformat));
				// The list is cleared before GraphicInitData adds to it, so each reply replaces
				// the curve instead of adding to it.
				mListItems.clear();
				new GraphicInitData().initData(mValues, mListItems, dataformat);
				mRulerAdapter.notifyDataSetChanged();
				DebugLog.e(TAG, "records: " + mListItems.size());
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
		calender_history_textview = (TextView) view.findViewById(R.id.calender_history_textview);
		calender_yuchanqi_textview = (TextView) view.findViewById(R.id.calender_yuchanqi_textview);
		monthDateView.setTextView((TextView) view.findViewById(R.id.calender_date_textview));
		monthDateView.setDateClick(this);
		// The list is handed over before initCalendar fills it. initCalendar hands it over again
		// afterwards.
		monthDateView.setDaysHasThingList(listDay);

		mYItem = (SpLineHorizontalYItem) view.findViewById(R.id.spline_yitem);
		RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.spline_recyclerview);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mRulerAdapter = new RulerAdapter(mContext, mListItems);
		mRecyclerView.setAdapter(mRulerAdapter);

		// Calendar marks are computed synchronously. The curve only starts a request, and its
		// points arrive later in mHandler.
		initCalendar();
		initCurve();
		return view;
	}

	@Override
	public void onClickOnDate() {
		// Selecting a date or moving to another month changes getSelectYearMonth, so the marks are
		// recomputed.
		initCalendar();
	}

	@Override
	public void onMoveAction() {
		initCalendar();
	}

	/**
	 * Marks the days of the selected month: period, fertile and ovulation days for beiyun, the
	 * pregnancy age and the due date for yunqi.
	 */
	private void initCalendar() {
		// Only the first InitValues entry is used.
		InitValues initValues = CustomUtils.mInitValues.get(0);
		String yyyyMMdd = monthDateView.getSelectYearMonth();
		if (CustomUtils.mFamily.getMe().currentType == CustomUtils.yunqiType) {
			String dataformat = getString(R.string.data_format);
			String huaiyuntian = getString(R.string.huaiyuntian);
			initCalendarTypeValue.initYunqiValue(listDay, yyyyMMdd, calender_history_textview,
					initValues, dataformat, huaiyuntian);
			// The last-period date comes from initValues.endtime formatted as yyyyMMdd. setValue
			// is given the selected month in the same pattern.
			String string = new pregnancyHelp(TimeUtils.TimeStampTodate(initValues.endtime, "yyyyMMdd"),
					"yyyyMMdd").setValue(yyyyMMdd, "yyyyMMdd", dataformat, huaiyuntian);
			// setValue returns "A" + age + "B:" + due date. Everything after the first colon is
			// taken as the due date.
			calender_yuchanqi_textview.setText(getString(R.string.yuchanqi,
					string.substring(string.indexOf(":") + 1)));
			// The due-date line is made visible only in this branch. The beiyun branch leaves its
			// visibility as it is.
			calender_yuchanqi_textview.setVisibility(View.VISIBLE);
		} else {
			initCalendarTypeValue.initBeiyunValue(listDay, yyyyMMdd, initValues);
		}
		monthDateView.setDaysHasThingList(listDay);
	}

	/**
	 * Loads the user's records of the current type's item and hands them to the curve.
	 */
	private void initCurve() {
		final JsonUser me = CustomUtils.mFamily.getMe();
		final int type;
		// The current type picks both the item type sent to the server and the y labels. The
		// adapter and the y axis are given the same label array.
		if (me.currentType == CustomUtils.yunqiType) {
			type = CustomUtils.hcgtype;
			mRulerAdapter.setyLableArray(CustomUtils.hcgtypeArray, type, 6.5f);
			mYItem.setyLableArray(CustomUtils.hcgtypeArray);
		} else {
			type = CustomUtils.lhtype;
			mRulerAdapter.setyLableArray(CustomUtils.lhtypeArray, type, 6.5f);
			mYItem.setyLableArray(CustomUtils.lhtypeArray);
		}
		// The unit is the mIU string for both HCG and LH.
		unit = getString(R.string.unit_miu);

		// The dialog stays up until mHandler handles the reply.
		mDialog = CustomDialog.createLoadingDialog(mContext, R.string.loading);
		mDialog.show();
		loadHistory(mHandler, type);
	}

	/**
	 * Asks the server, off the main thread, for all of the signed-in user's records of each item
	 * type; each reply goes to handler with arg1 its type.
	 */
	public static void loadHistory(final Handler handler, final int... types) {
		JsonUser me = CustomUtils.mFamily.getMe();
		// starttime 0 and endtime now ask for every record up to the present. endtime is in
		// seconds, cast to int.
		final JsonHistory jsonHistory = new JsonHistory();
		jsonHistory.uid = me.uid;
		jsonHistory.pno = me.pno;
		jsonHistory.starttime = 0;
		jsonHistory.endtime = (int) (System.currentTimeMillis() / 1000);
		new Thread() {
			@Override
			public void run() {
				// One request is made per type, one after another on a single thread, each reusing
				// the same JsonHistory. With one type, as initCurve passes, there is exactly one
				// reply.
				for (int type : types) {
					new OkHttpClientManager().getHistory(jsonHistory, handler, type);
				}
			}
		}.start();
	}
}
