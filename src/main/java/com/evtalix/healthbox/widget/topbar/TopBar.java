/*
 * Builds a horizontal title bar in code: a left button, a weighted centre column holding the title
 * and a hidden subtitle, and a right button. The initial texts come from the TopBar XML
 * attributes. Clicks on the three parts go to one OnTopBarListener, which is read at click time,
 * so it may be set after construction or left unset.
 */
package com.evtalix.healthbox.widget.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalix.healthbox.R;

/**
 * 自定义标题栏：左按钮、标题（及其下的副标题）、右按钮。
 */
public class TopBar extends LinearLayout {

	public interface OnTopBarListener {
		void onLeftClick(View v);

		void onRightClick(View v);

		void onTitleClick(View v);
	}

	private Button mLeftButton;
	private Button mRightButton;
	private TextView mTitleView;
	private TextView mSubTextView;
	private OnTopBarListener mListener;

	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.topbarcolor));
		int textColor = getResources().getColor(R.color.topbar_text);

		// The attributes are read and recycled before the child views are built; they only supply
		// the initial texts.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		String title = a.getString(R.styleable.TopBar_topbarTitle);
		String leftText = a.getString(R.styleable.TopBar_leftText);
		String rightText = a.getString(R.styleable.TopBar_rightText);
		a.recycle();

		mLeftButton = createButton(context, leftText, textColor);
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(VERTICAL);
		center.setGravity(Gravity.CENTER);
		mTitleView = new TextView(context);
		mTitleView.setText(title);
		mTitleView.setTextColor(textColor);
		// TextView.setTextSize(float) takes scaled pixels.
		mTitleView.setTextSize(18);
		mTitleView.setGravity(Gravity.CENTER);
		mSubTextView = new TextView(context);
		mSubTextView.setTextColor(textColor);
		mSubTextView.setGravity(Gravity.CENTER);
		// The subtitle starts hidden; setSubText shows it.
		mSubTextView.setVisibility(GONE);
		center.addView(mTitleView);
		center.addView(mSubTextView);
		mRightButton = createButton(context, rightText, textColor);

		addView(mLeftButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 gives the centre column all the space the buttons leave.
		addView(center, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mLeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onLeftClick(v);
			}
		});
		mRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightClick(v);
			}
		});
		// The whole column, not just the title, reports onTitleClick, and passes the column as the
		// view.
		center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onTitleClick(v);
			}
		});
	}

	private Button createButton(Context context, String text, int textColor) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(textColor);
		// Colour 0 is transparent, so only the text shows.
		button.setBackgroundColor(0);
		// INVISIBLE, not GONE, so an empty button still keeps its place in the row. Visibility is
		// decided only here, so text set later on a hidden button through getLeftButton or
		// getRightButton stays hidden.
		button.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
		return button;
	}

	public void setOnTopBarListener(OnTopBarListener listener) {
		mListener = listener;
	}

	/** 标题下的副标题，空则隐藏 */
	public void setSubText(String text) {
		mSubTextView.setText(text);
		// Empty or null text hides the line and gives its height back to the title.
		mSubTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
	}

	public Button getLeftButton() {
		return mLeftButton;
	}

	public Button getRightButton() {
		return mRightButton;
	}
}
