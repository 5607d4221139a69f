package com.evtalix.healthbox.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evtalix.healthbox.adapter.PinnedSectionLvAdapter;

/**
 * ListView that keeps the month header of its first visible row drawn at its top. The header is
 * child 0 of that row, from PinnedSectionLvAdapter.getPinnedSectionView; no header rows are added,
 * so positions still index the adapter's data.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private View mHeaderView;
	private int mHeaderPosition = -1;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// New data: the header is taken again at the next layout.
				mHeaderPosition = -1;
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (!(getAdapter() instanceof PinnedSectionLvAdapter) || totalItemCount == 0) {
			mHeaderView = null;
			return;
		}
		if (firstVisibleItem == mHeaderPosition) {
			return;
		}
		mHeaderPosition = firstVisibleItem;
		mHeaderView = ((PinnedSectionLvAdapter) getAdapter()).getPinnedSectionView(
				firstVisibleItem, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderView.layout(0, 0, width, mHeaderView.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView == null) {
			return;
		}
		// The next month's first row pushes the pinned header up as it reaches the top.
		int offset = 0;
		PinnedSectionLvAdapter adapter = (PinnedSectionLvAdapter) getAdapter();
		int next = mHeaderPosition + 1;
		View nextRow = getChildAt(1);
		if (nextRow != null && next < adapter.getCount()
				&& adapter.maps.get(adapter.getItem(next).getMonth()) == next) {
			offset = Math.min(0, nextRow.getTop() - mHeaderView.getHeight());
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		mHeaderView.draw(canvas);
		canvas.restore();
	}
}
