/*
 * A custom on/off switch view. It toggles on a tap and follows the direction of a horizontal
 * swipe. Drawing reads only mChecked. setChecked changes the state silently, while user actions go
 * through changeTo, which notifies the listener only on a real change.
 */
package com.evtalix.healthbox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtalix.healthbox.R;

/**
 * 滑动开关：点击切换，向右滑打开，向左滑关闭。开时底色为主题色、圆钮在右，关时为灰色、圆钮在左。
 */
public class SlideSwitch extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitch switchView, boolean isChecked);
	}

	private boolean mChecked = false;
	private OnSwitchChangedListener mListener;
	private Paint mPaint;
	private RectF mRect = new RectF();
	private int mOnColor, mOffColor;
	private int mTouchSlop;
	private float mDownX;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mOnColor = getResources().getColor(R.color.topbarcolor);
		mOffColor = getResources().getColor(R.color.color_d3d3d3);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/** 只改显示的状态，不通知监听者 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	/** 用户改变状态时才通知监听者 */
	private void changeTo(boolean checked) {
		// A swipe in the direction the switch already points does nothing and notifies no one.
		if (checked == mChecked) {
			return;
		}
		setChecked(checked);
		if (mListener != null) {
			mListener.onSwitchChange(this, checked);
		}
	}

	@Override
	public boolean performClick() {
		// super.performClick runs first so any OnClickListener and accessibility click event still
		// fire. The toggle follows.
		boolean handled = super.performClick();
		changeTo(!mChecked);
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			// A movement under the system touch slop counts as a tap. A longer swipe sets the
			// state by direction: right means on, left or none means off.
			if (Math.abs(dx) < mTouchSlop) {
				performClick();
			} else {
				changeTo(dx > 0);
			}
			break;
		}
		// Returning true for every event keeps the up event coming after the down. Cancel and move
		// events are ignored.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight();
		// With a radius of half the height, the track has fully round ends. In a 100 by 40 view, r
		// is 20, the knob has radius 18, and its center sits at x 80 when on or x 20 when off.
		float r = h / 2;
		mRect.set(0, 0, getWidth(), h);
		mPaint.setColor(mChecked ? mOnColor : mOffColor);
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mChecked ? getWidth() - r : r, r, r - 2, mPaint);
	}
}
