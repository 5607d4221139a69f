/*
 * Draws one slot of a line chart: a segment from the previous reading at the left edge to the
 * current reading at the right edge, plus a dot, the value text, a divider and a two-line date
 * below the baseline. Each onDraw first rebuilds the band offsets from yLableArray, then maps each
 * reading to a pixel height through getYDataPoint. For the hcg type it also fills the sample range
 * band before the line, so the line stays on top. Readings, labels and type come from setValues.
 */
package com.evtalix.healthbox.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.SpLineItemValue;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.utils.DebugLog;

@SuppressLint("DrawAllocation")
public class SpLineHorizontalXItem extends View {
	private Paint mPaint;
	/**
	 * Plot height, set in initview to view_item_1 minus widthborder; the space below it holds the
	 * date text.
	 */
	private float yLengh = 480f;
	private float xLengh = 100f;
	private int[] yLableArray = CustomUtils.redproteintypeArray;
	private float[] begins;
	private float each;
	private Context mContext = null;
	private int mCurveColor, mShaderColor, mBG;
	private int type = 50;
	private SpLineItemValue mSpLineItemValue = null;
	private float textsize = 10f;
	private float defaultLine = 6.5f;
	public SpLineHorizontalXItem(Context context) {
		super(context);
		initview(context);
	}

	public SpLineHorizontalXItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray mTypedArray = context
				.obtainStyledAttributes(attrs, R.styleable.splineitem);
		// Only this constructor creates mSpLineItemValue; the one-argument one leaves it null, and
		// onDraw reads it without a check, so setValues must come before the first draw.
		mSpLineItemValue = new SpLineItemValue();
		mSpLineItemValue.itemyvalue = mTypedArray.getInt(R.styleable.splineitem_itemvalue, 0);
		mSpLineItemValue.itemafteryvalue = mTypedArray.getInt(R.styleable.splineitem_itemyaftervalue, 0);
		mTypedArray.recycle(); 
		initview(context);
	}

	public void setValues(SpLineItemValue mValues, int y[], int t, float defaultline) {
		mSpLineItemValue = mValues;
		yLableArray = y;
		type = t;
		defaultLine = defaultline;
		DebugLog.e("wangcunxi", "mSpLineItemValue setValues:"+mSpLineItemValue.toString());
		invalidate();
		requestLayout();
	}
	
	private int radius = 3;
	private int lineWidth = 2;

	private void initview(Context context) {
		mContext = context;
		textsize = getResources().getDimension(R.dimen.middle_textsize);
		mCurveColor = mContext.getResources().getColor(R.color.color_curve);
		mShaderColor = mContext.getResources().getColor(R.color.topbarcolor);
		mBG = mContext.getResources().getColor(R.color.color_d3d3d3);
		xLengh = (int) context.getResources().getDimension(R.dimen.table_width);
		yLengh = mContext.getResources().getDimension(R.dimen.view_item_1)
				- mContext.getResources().getDimension(R.dimen.widthborder);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(textsize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		helpYgetPoint();
		if (type == CustomUtils.hcgtype) {
			drawRectBG(canvas);
		}
		drawCurveLine(canvas);
	}
	private void drawCurveLine(Canvas canvas) {
		
		float proydata = getYDataPoint(mSpLineItemValue.itemproyvalue);
		if(proydata >=0){
			// The paint is shared and left black or in the curve colour by the previous draw, so
			// colour and stroke are reset here.
			mPaint.setColor(mShaderColor);
			mPaint.setStrokeWidth(1);
			
			float ydata = getYDataPoint(mSpLineItemValue.itemyvalue);
			canvas.drawLine(0, proydata, xLengh, ydata, mPaint);
			canvas.drawLine(0, yLengh, xLengh, yLengh, mPaint);
			
			String valuestring = "" + mSpLineItemValue.itemyvalue;
			// For the hcg type, values from 10000 up are divided by 10000 and tagged with 万; other
			// types go through the rounding branch.
			if (type == CustomUtils.hcgtype) {
				if (mSpLineItemValue.itemyvalue >= 10000) {
					valuestring = (mSpLineItemValue.itemyvalue / 10000) + "万";
				} else if (mSpLineItemValue.itemyvalue >= 1000) {
					valuestring = (int) (mSpLineItemValue.itemyvalue) + "";
				}
			} else {
				float itemyvalue = (float) Math
						.round((mSpLineItemValue.itemyvalue) * 100) / 100;
				valuestring = "" + itemyvalue;
			}
			canvas.drawText(valuestring, xLengh-3*textsize, ydata-textsize/2, mPaint);
			
			mPaint.setColor(mCurveColor);
			mPaint.setStrokeWidth(lineWidth);
			// The centre is pulled in by radius so the dot stays inside the right edge.
			canvas.drawCircle(xLengh - radius, ydata, radius, mPaint);
			
			canvas.drawLine(xLengh, yLengh, xLengh, 0, mPaint);
			
			mPaint.setColor(Color.BLACK);
			mPaint.setTextSize(textsize/2);
			// itemdatatime must have at least four characters and a space after index 4, or these
			// substring calls throw StringIndexOutOfBoundsException; the first four characters go
			// on a small first line, the rest up to the space on a second.
			canvas.drawText(mSpLineItemValue.itemdatatime.substring(0, 4),  xLengh/3, yLengh+textsize-3, mPaint);
			// Restores the full size so the next frame's value text is not drawn at half size.
			mPaint.setTextSize(textsize);
			canvas.drawText(mSpLineItemValue.itemdatatime
					.substring(4, mSpLineItemValue.itemdatatime.indexOf(" ")),xLengh/5,
					yLengh + 2 * textsize-3, mPaint);
		}
	}
	/**
	 * 画出源数据的阴影区域
	 */
	private void drawRectBG(Canvas canvas) {
		mPaint.setColor(mBG);
		float ydatamax = getYDataPoint(mSpLineItemValue.itemysamplevaluemax);
		float ydatamin = getYDataPoint(mSpLineItemValue.itemysamplevaluemin);
		float ydatapromax = getYDataPoint(mSpLineItemValue.itemproysamplevaluemax);
		float ydatapromin = getYDataPoint(mSpLineItemValue.itemproysamplevaluemin);
		DebugLog.e("wangcunxi", "ydatamax:"+ydatamax +"  ydatamin:"+ydatamin +"  ydatapromax:"+ydatapromax+"  ydatapromin"+ydatapromin);
		if (ydatamax >= 0) {
			Path path = new Path();
			path.moveTo(0, ydatapromax);
			path.lineTo(xLengh, ydatamax);
			path.lineTo(xLengh, ydatamin);
			path.lineTo(0, ydatapromin);
			path.close();
			canvas.drawPath(path, mPaint);
		}
	}

	/**
	 * 辅助定位所有的坐标点
	 */
	private void helpYgetPoint() {
		// begins[i] is the offset of label i above the bottom: 0, -each, -2*each and so on, with
		// each = yLengh / label count.
		begins = new float[yLableArray.length];
		each = yLengh / yLableArray.length;
		for (int i = 0; i < yLableArray.length; i++) {
			if (i == 0) {
				begins[i] = 0;
			} else {
				begins[i] = begins[i - 1] - each;
			}
		}
	}

	/**
	 * 获取y轴的坐标
	 */
	private float getYDataPoint(float data) {
		for (int i = 0; i < yLableArray.length; i++) {
			float point = data;
			// Takes the first label not below the value, so yLableArray must be ascending; the
			// value is interpolated linearly between that label and the one before, with label i
			// sitting at yLengh - i*each. Example: yLengh 400 and labels {10,20,30,40} give each
			// 100; value 25 picks i=2 and gives -200 + 100*5/10 = -150, plus 400 = 250, halfway
			// between 300 and 200.
			if (point <= yLableArray[i]) {
				if (i == 0) {
					point = begins[i] + ((each)
							* (yLableArray[i] - point) / (yLableArray[i]));
				} else {
					point = begins[i]
							+ ((each)
									* (yLableArray[i] - point) / (yLableArray[i] - yLableArray[i - 1]));
				}
				DebugLog.e("wangcunxi", "point=="+point);
				point = point + yLengh;
				if( point > yLengh){//超出展示范围，则等于在范围的最大值
					return yLengh;
				}
				if(point >=0)
				return point;
			}
		}
		// Values above the last label land on 0, the top of the view.
		return 0;
	
	}
}
