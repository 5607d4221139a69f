/*
 * Draws one month as a 7 by 6 grid of day cells, lets the user pick a day by tapping, and changes
 * month by swiping. The selected year, month and day fields drive onDraw, which lays out each day
 * from DataUtils' month length and first weekday, paints a background bitmap and a colored number
 * per cell, and records each day number into a grid that tap handling later reads back. Swipes
 * shift the selection by one month through onLeftClick or onRightClick and then notify the
 * DateClick listener. Taps select a day and notify the listener too. The current date is captured
 * once, in the constructor.
 */
package com.evtalix.healthbox.widget.calendarpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.CalendarOnClickItem;
import com.evtalix.healthbox.utils.DataUtils;
import com.evtalix.healthbox.utils.TimeUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.List;

/**
 * 显示日期面板的view
 */
@NBSInstrumented public class MonthDateView extends View {
	/**
	 * When set, onDraw writes the selected date into it as year, one-based month and day, joined
	 * by Chinese unit characters.
	 */
	private TextView tv_date;

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;
	private Paint mPaint;

	/**
	 * Cell width and height in pixels, recomputed by initSize at the start of every draw.
	 */
	private int mColumnSize, mRowSize;
	private int mSelectDayColor = Color.parseColor("#ffffff");
	private int mWeiyunDay = Color.parseColor("#666666");
	private int mYunqiDay = Color.parseColor("#ff73a9");
	private int mtoDay=Color.parseColor("#ffb829");
	private int pailuanqi =Color.parseColor("#00ff00");
	private int pailuanri =Color.parseColor("#0000ff");
	private int mDaySize = 15;
	private int mCircleRadius = 6;

	/**
	 * Selected date; the month is a zero-based Calendar index, so every place that shows or
	 * formats it adds 1.
	 */
	private int mSelYear;
	private int mSelMonth;
	private int mSelDay;
	/**
	 * Date read from Calendar in the constructor, with the same zero-based month.
	 */
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;
	private Bitmap todayBitmap=null;
	private Bitmap dayBitmap=null;
	/**
	 * Full-size source rectangle of todayBitmap, used as the source for both cell bitmaps.
	 */
	private Rect bitmapsrc=null;
	
	private int downX =0;
	private int downY =0;
	
	/**
	 * Horizontal distance from the ACTION_DOWN point, reset on each new press.
	 */
	private float moveX=0;
	
	
	private DateClick dateClick;
	private List<CalendarOnClickItem> daysHasThingList;

	/**
	 * Day number for each grid cell, filled during onDraw; a cell left at 0 holds no day, and taps
	 * on it are ignored.
	 */
	private int[][] daysString;

	/**
	 * onClickOnDate runs after a tap selects a day; onMoveAction runs after a swipe changes the
	 * month.
	 */
	public static interface DateClick {
		void onClickOnDate();
		void onMoveAction();
	}

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDaySize = (int) getResources().getDimension(R.dimen.middle_textsize2);
		Calendar calendar=Calendar.getInstance();
		todayBitmap=NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.calender_today);
		dayBitmap=NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.calender_day);
		bitmapsrc=new Rect(0, 0, todayBitmap.getWidth(),todayBitmap.getHeight());
		mPaint = new Paint();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth=calendar.get(Calendar.MONTH);
		mCurrDay =calendar.get(Calendar.DAY_OF_MONTH);
		// The selection starts at today.
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override protected void onDraw(Canvas canvas) {
		initSize();
		// A fresh grid on each draw keeps cells from a previously shown month from lingering.
		daysString=new int[NUM_ROWS][NUM_COLUMNS];
		// 绘制文字
		mPaint.setTextSize(mDaySize);
		//一个月多少天
		int mMonthDays = DataUtils.getMonthDays(mSelYear, mSelMonth);
		//1号星期几
		int  weekNumber  =DataUtils.getFirstDayWeek(mSelYear, mSelMonth);
		for (int count = 0; count < mMonthDays; count++) {
			String day = (count + 1) + "";
			// weekNumber 1 puts day 1 in column 0. With weekNumber 3, day 1 (count 0) lands at row
			// 0, column 2, day 5 at column 6, and day 6 wraps to row 1, column 0.
			int column = (count + weekNumber - 1) % 7;
			int row = (count + weekNumber - 1) / 7;
			daysString[row][column] = count + 1;
			// The text is offset by a quarter of the leftover width. For example, a 140 px column
			// with 20 px text starts 30 px into the cell.
			int startX = (int) (mColumnSize * column + (mColumnSize - mPaint.measureText(day)) / 4);
			int startY = (int) (mRowSize * row + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 4);
			
			int startRecX=mColumnSize * column;
			int startRecY=mRowSize * row;
			int endRecX=startRecX+mColumnSize;
			int endRecY=startRecY+mRowSize;
			// The selected day gets todayBitmap as its background and other days get dayBitmap,
			// each stretched to fill the whole cell.
			if (day.equals(mSelDay + "")) {
				Rect desbitmap =new Rect(startRecX, startRecY, endRecX, endRecY);
				canvas.drawBitmap(todayBitmap, bitmapsrc,desbitmap , mPaint);
			}
			else{
				Rect desbitmap =new Rect(startRecX, startRecY, endRecX, endRecY);
				canvas.drawBitmap(dayBitmap, bitmapsrc,desbitmap , mPaint);
			}
			
			if (day.equals(mSelDay + "")) {
				mPaint.setColor(mSelectDayColor);
				canvas.drawText(day, startX, startY, mPaint);
			}else if(day.equals(mCurrDay + "")&&(mCurrDay!=mSelDay)&&(mCurrMonth==mSelMonth)&&(mCurrYear==mSelYear)){
				mPaint.setColor(mtoDay);
				canvas.drawText(day, startX, startY, mPaint);
			} else {
				boolean isyunqi=false;
				int dayOfMonth=count + 1;
				if (daysHasThingList != null) {
					// The first entry whose timestamp has this month and this day of month decides
					// the color, checked in the order pailuanri, then pailuanqi, then the default
					// marked color.
					for (CalendarOnClickItem coe : daysHasThingList) {
						int MM = Integer.parseInt(TimeUtils.TimeStampTodate(coe.timetemp,"MM"));
						int dd = Integer.parseInt(TimeUtils.TimeStampTodate(coe.timetemp,"dd"));
						if(dd==dayOfMonth&&MM==mSelMonth+1){
							if(coe.pailuanri>0){
								mPaint.setColor(pailuanri);
							}
							else if(coe.pailuanqi>0){
								mPaint.setColor(pailuanqi);
							}else{
								mPaint.setColor(mYunqiDay);
							}
							isyunqi=true;
							break;
						}
					}
				}
				// Days with no matching entry fall back to the plain day color.
				if(!isyunqi){
					mPaint.setColor(mWeiyunDay);
				}
				canvas.drawText(day, startX, startY, mPaint);
			}
			if(tv_date!=null){
				tv_date.setText(mSelYear+"年"+(mSelMonth+1)+"月"+mSelDay+"日");
			}
		}
	}

	// 在有记录的日期格右上角画一个小圆点
	private void drawCircle(int row, int column, int day, Canvas canvas) {
		if (daysHasThingList != null) {
			for (CalendarOnClickItem coe : daysHasThingList) {
				int MM = Integer.parseInt(TimeUtils.TimeStampTodate(coe.timetemp,"MM"));
				int dd = Integer.parseInt(TimeUtils.TimeStampTodate(coe.timetemp,"dd"));
				if(dd==day&&MM==mSelMonth+1){
					if(coe.pailuanri>0){
						mPaint.setColor(Color.YELLOW);
					}
					else if(coe.pailuanqi>0){
						mPaint.setColor(Color.BLUE);
					}else{
						mPaint.setColor(mYunqiDay);
					}
					float circleX = (float) (mColumnSize * column + mColumnSize * 0.8);
					float circley = (float) (mRowSize * row + mRowSize * 0.2);
					canvas.drawCircle(circleX, circley, mCircleRadius, mPaint);
					return;
				}
			}
		}
	}

	@Override public boolean performClick() {
		return super.performClick();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX			 = (int) event.getX();
                downY = (int) event.getY();
				moveX = 0;
				break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX() - downX;
					break;
			case MotionEvent.ACTION_UP:
				int upX = (int) event.getX(), upY = (int) event.getY();

				// A drag of more than 100 px to the right moves to the previous month, and one of
				// more than 100 px to the left moves to the next month. Both count before any tap
				// check.
				if(moveX>100){
					onLeftClick();
					doMoveAction();
				}
                else if(moveX<-100){
                   onRightClick();
                    doMoveAction();
                   
                }
				else if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {
					performClick();
					doClickAction((downX + upX) / 2, (downY + upY) / 2);
				}
				break;
		}
		// Returning true for every action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	private void initSize() {
		// Integer division drops the remainder. For example, a 720 px width gives 102 px columns,
		// leaving 6 px unused at the right edge.
		mColumnSize = getWidth() / NUM_COLUMNS;
		mRowSize = getHeight() / NUM_ROWS;
	}

	private void setSelectYearMonth(int year, int month, int day) {
		this.mSelYear = year;
		this.mSelMonth = month;
		this.mSelDay = day;
	}

	public String getSelectYearMonth() {
		// Builds a yyyyMMdd-style string; month index 2 and day 5 become "03" and "05" after the
		// year.
		String mm=(mSelMonth+1) < 10 ? "0"+(mSelMonth+1) : ""+(mSelMonth+1);
		String dd=mSelDay < 10 ? "0"+mSelDay : mSelDay+"";
		return mSelYear+""+mm+""+dd;
	}
	public void doMoveAction(){
		if (dateClick != null) {
			dateClick.onMoveAction();
		}
	}
	private void doClickAction(int x, int y) {
		// For example, with 100 px rows a tap at y 250 hits row 2.
		int row = y / mRowSize;
		int column = x / mColumnSize;
		// 点在网格之外的边缘区域时不处理
		if (row < 0 || row >= NUM_ROWS || column < 0 || column >= NUM_COLUMNS) {
			return;
		}
		// Only cells holding a day change the selection, redraw the view and notify the listener.
		if (daysString[row][column] != 0) {
			setSelectYearMonth(mSelYear, mSelMonth, daysString[row][column]);
			invalidate();
			if (dateClick != null) {
				dateClick.onClickOnDate();
			}
		}
	}

	public void onLeftClick() {
		int year = mSelYear;
		int month = mSelMonth;
		int day = mSelDay;
		// January wraps to December of the previous year and keeps the day number. December has 31
		// days, so any day fits.
		if (month == 0) {
			month = 11;
			year = mSelYear - 1;
		} else {
			// When the selected day is the month's last day, selection moves to the last day of
			// the previous month, for example 30 of index 3 becomes 31 of index 2. Otherwise the
			// day number is kept, up to the previous month's last day.
			if (DataUtils.getMonthDays(year, month) == day) {
				month--;
				day = DataUtils.getMonthDays(year, month);
			} else {
				month--;
				day = Math.min(day, DataUtils.getMonthDays(year, month));
			}
		}
		setSelectYearMonth(year, month, day);
		invalidate();
	}

	public void onRightClick() {
		int year = mSelYear;
		int month = mSelMonth;
		int day = mSelDay;
		// December wraps to January of the next year and keeps the day number. January has 31
		// days, so any day fits.
		if (month == 11) {
			month = 0;
			year = mSelYear + 1;
		} else {
			// When the selected day is the month's last day, selection moves to the last day of
			// the next month. Otherwise the day number is kept, up to the next month's last day.
			if (DataUtils.getMonthDays(year, month) == day) {
				month++;
				day = DataUtils.getMonthDays(year, month);
			} else {
				month++;
				day = Math.min(day, DataUtils.getMonthDays(year, month));
			}
		}
		setSelectYearMonth(year, month, day);
		invalidate();
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	public void setmSelectDayColor(int mSelectDayColor) {
		this.mSelectDayColor = mSelectDayColor;
	}

	public void setmDaySize(int mDaySize) {
		this.mDaySize = mDaySize;
	}

	public void setTextView(TextView tv_date){
		this.tv_date=tv_date;
		// Redraws so the text view is updated on the next draw.
		invalidate();
	}
	public void setDaysHasThingList(List<CalendarOnClickItem> daysHas) {
		this.daysHasThingList = daysHas;
		// Redraws so cell colors reflect the new list; a null list leaves every unselected day,
		// other than the current day, in the plain color.
		invalidate();
	}

	public void setmCircleRadius(int mCircleRadius) {
		this.mCircleRadius = mCircleRadius;
	}

	public void setDateClick(DateClick dateClick) {
		// A null listener is allowed; the tap and swipe callbacks are then skipped.
		this.dateClick = dateClick;
	}
	public void setTodayToView() {
		// Returns the selection to the date captured in the constructor, not to a freshly read
		// clock.
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
		invalidate();
		
	}
	public int  getCurrDay(){
		return mCurrDay;
	}
	public int getCurrMonth(){
		return mCurrMonth;
	}
	public String getCurryearMd() {
		// Same format as getSelectYearMonth, but for the current date.
		String mm=(mCurrMonth+1) < 10 ? "0"+(mCurrMonth+1) : ""+(mCurrMonth+1);
		String dd=mCurrDay < 10 ? "0"+mCurrDay : mCurrDay+"";
		return mCurrYear+""+mm+""+dd;
	}
}
