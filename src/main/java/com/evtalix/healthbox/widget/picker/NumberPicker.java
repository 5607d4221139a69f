/*
 * Draws a vertical wheel of numbers, or of texts taken from a custom array by number, and lets the
 * user drag it to change the current value. The setters store the range, row count, sizes and
 * colours, then either re-clamp the current number or ask for a new layout or a redraw. onMeasure
 * sizes the view from the widest text and the row count. onDraw paints the rows around
 * mCurrentNumber, shifted by the drag offset. onTouchEvent turns that offset into one-row steps,
 * which changeNumber reports. The Paint is shared, so each measuring or drawing step sets its own
 * text size, colour and alignment first.
 */
package com.evtalix.healthbox.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtalix.healthbox.R;

/**
 * 滚动选择数字（或自定义文字）的控件: the current number is drawn in the middle row, its
 * neighbours above and below; dragging up or down moves through start..end one row at a time.
 */
public class NumberPicker extends View {
	private int mStartNumber = 0;
	/**
	 * With no custom texts and this default end, the range is open above, and onMeasure measures
	 * only the start number.
	 */
	private int mEndNumber = Integer.MAX_VALUE;
	private int mCurrentNumber = 0;
	/**
	 * Visible rows; the wanted height is this many row heights.
	 */
	private int mRowNumber = 3;
	private String[] mCustomTextArray;
	private String mFlagText;

	private float mTextSize;
	private float mFlagTextSize;
	private int mTextColor = Color.parseColor("#333333");
	private int mFlagTextColor = Color.parseColor("#333333");

	private Paint mPaint;
	/**
	 * Last touch Y seen, so each move adds only the distance since the previous event.
	 */
	private float mDownY;
	/**
	 * Drag distance not yet turned into a step. It stays within half a row either way, except at
	 * the range ends, where it follows the finger until release.
	 */
	private float mOffsetY;

	private OnValueChangeListener mOnValueChangeListener;

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = getResources().getDimension(R.dimen.middle_textsize2);
		mFlagTextSize = getResources().getDimension(R.dimen.middle_textsize);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	/** Texts shown instead of the numbers: number n shows texts[n]; the range stops at the last. */
	public void setCustomTextArray(String[] texts) {
		mCustomTextArray = texts;
		// Re-clamps so the current number stays a valid index into the new array.
		setCurrentNumber(mCurrentNumber);
	}

	/** Text drawn after the number, e.g. "年". */
	public void setFlagText(String flagText) {
		mFlagText = flagText;
		// Needs a new layout, not just a redraw, because the flag's width is part of the measured
		// width.
		requestLayout();
	}

	/** Moves to the number (kept within the range) without notifying the listener. */
	public void setCurrentNumber(int number) {
		// The start bound wins when start exceeds end. For example, start 1900, end 2100 and
		// number 2200 give 2100.
		mCurrentNumber = Math.max(mStartNumber, Math.min(getEnd(), number));
		invalidate();
	}

	public int getCurrentNumber() {
		return mCurrentNumber;
	}

	public void setStartNumber(int startNumber) {
		mStartNumber = startNumber;
		setCurrentNumber(mCurrentNumber);
	}

	public void setEndNumber(int endNumber) {
		mEndNumber = endNumber;
		setCurrentNumber(mCurrentNumber);
	}

	public void setRowNumber(int rowNumber) {
		mRowNumber = rowNumber;
		requestLayout();
	}

	public void setTextSize(float textSize) {
		mTextSize = textSize;
		requestLayout();
	}

	public void setFlagTextSize(float textSize) {
		mFlagTextSize = textSize;
		requestLayout();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setFlagTextColor(int color) {
		mFlagTextColor = color;
		invalidate();
	}

	public void setBackground(int color) {
		setBackgroundColor(color);
	}

	private int getEnd() {
		if (mCustomTextArray != null) {
			// Custom texts cap the range at the array's last index.
			return Math.min(mEndNumber, mCustomTextArray.length - 1);
		}
		return mEndNumber;
	}

	private String getText(int number) {
		if (mCustomTextArray != null) {
			return mCustomTextArray[number];
		}
		return String.valueOf(number);
	}

	private float getRowHeight() {
		// Each row is twice the text size, so 30 px text gives 60 px rows.
		return mTextSize * 2;
	}

	private float getFlagWidth() {
		if (mFlagText == null) {
			return 0;
		}
		mPaint.setTextSize(mFlagTextSize);
		return mPaint.measureText(mFlagText);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mPaint.setTextSize(mTextSize);
		// Wide enough for the widest text of the range.
		float textWidth = mPaint.measureText(String.valueOf(mStartNumber));
		if (mCustomTextArray != null) {
			for (String text : mCustomTextArray) {
				textWidth = Math.max(textWidth, mPaint.measureText(text));
			}
		} else if (mEndNumber != Integer.MAX_VALUE) {
			textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(mEndNumber)));
		}
		int width = (int) (textWidth + getFlagWidth() + mTextSize * 1.5f);
		// With 30 px text and 3 rows the wanted height is 180 px; resolveSize then applies the
		// parent's limits.
		int height = (int) (getRowHeight() * mRowNumber);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = getRowHeight();
		// centerX leaves room for the flag on the right. getFlagWidth changes the paint's text
		// size, so it must run before the size is set back two lines below.
		float centerX = (getWidth() - getFlagWidth()) / 2;
		float centerY = getHeight() / 2 + mOffsetY;
		// One row beyond each visible edge is drawn so rows can slide in while dragging: 3 rows
		// give half 2, which draws offsets -2 to 2.
		int half = mRowNumber / 2 + 1;
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		for (int i = -half; i <= half; i++) {
			int number = mCurrentNumber + i;
			if (number < mStartNumber || number > getEnd()) {
				continue;
			}
			// Rows further from the middle fade out.
			mPaint.setAlpha(i == 0 ? 255 : 255 / (Math.abs(i) + 1));
			// Alpha is 255 in the middle, 127 one row away and 85 two rows away. Adding a third of
			// the text size to the baseline roughly centres the glyphs on the row.
			float baseline = centerY + i * rowHeight + mTextSize / 3;
			canvas.drawText(getText(number), centerX, baseline, mPaint);
		}
		if (mFlagText != null) {
			// The flag stands just after the current number.
			float textWidth = mPaint.measureText(getText(mCurrentNumber));
			// textWidth was measured while the paint still had the number's size; the flag's own
			// size is set only after that.
			mPaint.setTextSize(mFlagTextSize);
			mPaint.setColor(mFlagTextColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			// The flag's baseline ignores mOffsetY, so the flag stays put while the numbers slide.
			canvas.drawText(mFlagText, centerX + textWidth / 2 + mTextSize / 4,
					getHeight() / 2 + mTextSize / 3, mPaint);
			// Restores the centre alignment that the number rows and later measurements expect.
			mPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getRowHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mOffsetY += event.getY() - mDownY;
			mDownY = event.getY();
			// Dragging down by half a row shows the number before, up the number after.
			while (mOffsetY > rowHeight / 2 && mCurrentNumber > mStartNumber) {
				// Example with 60 px rows: a 100 px drag down leaves 40 after one step and -20
				// after a second, moving back two numbers.
				mOffsetY -= rowHeight;
				changeNumber(mCurrentNumber - 1);
			}
			while (mOffsetY < -rowHeight / 2 && mCurrentNumber < getEnd()) {
				mOffsetY += rowHeight;
				changeNumber(mCurrentNumber + 1);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release snaps the rows back to the grid; the number already chosen stays.
			mOffsetY = 0;
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps the move events coming to this view.
		return true;
	}

	private void changeNumber(int number) {
		int oldNumber = mCurrentNumber;
		// No clamping happens here; the touch loops check the bounds. The listener fires once per
		// step, so a two-row drag reports twice.
		mCurrentNumber = number;
		if (mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, oldNumber, number);
		}
	}
}
