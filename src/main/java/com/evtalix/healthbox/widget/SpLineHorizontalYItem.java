/*
 * Draws the vertical axis for the chart slots. Each label of yLableArray is written at the same
 * height that getYDataPoint in SpLineHorizontalXItem gives that value, with an axis line and a
 * tick per label. setyLableArray sizes the width from the digit count of the last label. onMeasure
 * reports exactly that width and the plot height, whatever the parent asks.
 */
package com.evtalix.healthbox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.utils.CustomUtils;

@SuppressLint("DrawAllocation")
public class SpLineHorizontalYItem extends View {
	private Paint mPaint;
	private float yLengh = 480f;
	private float xScale = 100f;
	private int[] yLableArray = CustomUtils.redproteintypeArray;
	private float[] begins;
	private float each;
	private Context mContext = null;
	private int mShaderColor = 0xFF888888;
	private float textsize = 10f;

	public SpLineHorizontalYItem(Context context) {
		super(context);
		initview(context);
	}

	public SpLineHorizontalYItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);
	}

	public void setyLableArray(int y[]) {
		yLableArray = y;
		if(yLableArray.length >0){
			String maxLabel = "" + yLableArray[yLableArray.length -1]; 
			// Width grows with the digits of the last, largest label: 6 digits gives twice
			// widthborder, 5 gives 1.7x, 4 gives 1.5x, anything else 1x. For example, last label
			// 10000 has 5 digits, so 1.7x. An empty array keeps the old width.
			if(maxLabel.length() == 6){
				xScale = getResources().getDimension(R.dimen.widthborder)*2;
			}else if(maxLabel.length() == 5){
				xScale = getResources().getDimension(R.dimen.widthborder)*1.7f;
			}else if(maxLabel.length() == 4){
				xScale = getResources().getDimension(R.dimen.widthborder)*1.5f;
			}else{
				xScale = getResources().getDimension(R.dimen.widthborder);
			}
		}
		invalidate();
		// Needed because the width can change, and only onMeasure applies a new width.
		requestLayout();
	}

	private void initview(Context context) {
		mContext = context;
		textsize = getResources().getDimension(R.dimen.middle_textsize);
		mShaderColor = mContext.getResources().getColor(R.color.topbarcolor);
		xScale = getResources().getDimension(R.dimen.widthborder);
		yLengh = mContext.getResources().getDimension(R.dimen.view_item_1)
				- mContext.getResources().getDimension(R.dimen.widthborder);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		helpYgetPoint();
		drawYLine(canvas, mShaderColor);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides whatever super measured, so layout params for this view have no effect on its
		// size.
		setMeasuredDimension((int) xScale, (int) yLengh);
	}

	private void drawYLine(Canvas canvas, int shadercolor) {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// 设置文本大小
		mPaint.setTextSize(textsize);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(shadercolor);
		// 绘制所有刻度
		for (int i = 0; yLableArray != null && i < yLableArray.length; i++) {
			canvas.drawText(String.valueOf(yLableArray[i]), 10, begins[i],
					mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setColor(shadercolor);
		// The axis runs at xScale - 3, with ticks reaching 7 px left of it.
		canvas.drawLine(xScale - 3, 0, xScale - 3, yLengh, mPaint);
		for (float mValue : begins) {
			canvas.drawLine(xScale - 3, mValue, xScale - 10, mValue, mPaint);
		}
	}

	/**
	 * 辅助定位所有的坐标点
	 */
	private void helpYgetPoint() {
		// Unlike SpLineHorizontalXItem, offsets here are absolute: yLengh, yLengh - each and so
		// on, so label 0 is at the bottom and the last label one band below the top. For example,
		// yLengh 400 with four labels gives 400, 300, 200, 100.
		begins = new float[yLableArray.length];
		each = (yLengh  ) / yLableArray.length;
		for (int i = 0; i < yLableArray.length; i++) {
			if (i == 0) {
				begins[i] = yLengh ;
			} else {
				begins[i] = (begins[i - 1] - each);
			}
		}
	}

}
