/*
 * Feeds a RecyclerView with one fixed-width ruler cell per SpLineItemValue. In each cell, a
 * SpLineHorizontalXItem draws its item against the shared y-label array, type and default line.
 * The constructor reads the screen width and the cell width once. onBindViewHolder uses both to
 * pad the first and last cells by about half the screen. setyLableArray and setOnClickListener
 * only store values, which are read during binding, so they reach cells bound afterwards.
 */
package com.evtalix.healthbox.ruler;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evtalix.healthbox.R;
import com.evtalix.healthbox.userbean.SpLineItemValue;
import com.evtalix.healthbox.utils.CustomUtils;
import com.evtalix.healthbox.widget.SpLineHorizontalXItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

public class RulerAdapter extends RecyclerView.Adapter<RulerAdapter.RulerViewHolder> {
    private static final String TAG = "RulerAdapter";
    private Context context;
    private OnClickListener onClickListener = null;
    
    /**
     * Defaults to CustomUtils.redproteintypeArray until setyLableArray replaces it; the array is
     * held by reference, not copied.
     */
    private int[] yLableArray = CustomUtils.redproteintypeArray;
    private int type = 0;
    private float defaultLine = 6.5f;
    
    /**
     * Held by reference, so the caller's later edits to the list change what getItemCount and
     * binding see.
     */
    private ArrayList<SpLineItemValue> mListItems;
    
    /**
     * Screen width in pixels, measured only in the constructor, so later display changes do not
     * update it.
     */
    private int width;
    /**
     * Pixel width of one cell, taken from R.dimen.table_width; the int cast drops any fraction.
     */
    private int unitWidth;
    
    public RulerAdapter(Context c,ArrayList<SpLineItemValue> listItems) {
    	this.context = c;
    	WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();  
        Point size = new Point();  
        // getSize reports the app's usable display area, which can leave out system decorations.
        display.getSize(size);  
        width = size.x;  
        int height = size.y;  
        Log.v(TAG, "width:" + width + " height:" + height);
		
        mListItems = listItems;
        
        unitWidth = (int)context.getResources().getDimension(R.dimen.table_width);
		
    }
    
	public void setOnClickListener(OnClickListener listener){
		this.onClickListener = listener;
	}
    
    /**
     * Replaces the labels, type and default line together; cells already bound keep the old values
     * until they are rebound.
     */
    public void setyLableArray(int []yArray,int type,float defval){
    	this.yLableArray = yArray;
    	this.type = type;
    	this.defaultLine = defval;
    }
    
    @Override
    public RulerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout root's own layout parameters, so the next
        // line supplies them.
        View v = LayoutInflater.from(context).inflate(R.layout.ruler_unit_horizontal, null);
        // Sets a fixed width and full parent height. RecyclerView.LayoutParams extends
        // MarginLayoutParams, so the cast in setViewMargin holds for these views.
        v.setLayoutParams(new RecyclerView.LayoutParams(unitWidth,RecyclerView.LayoutParams.MATCH_PARENT));
        return new RulerViewHolder(v);
    }
    @Override
    public void onBindViewHolder(RulerViewHolder holder, final int position) {
    	
    	View mView = holder.view;
    	
    	SpLineHorizontalXItem mSpline = (SpLineHorizontalXItem)mView.findViewById(R.id.spline_view);
    	// Every cell gets the same label array, type and default line, so all cells share one
    	// scale.
    	mSpline.setValues(mListItems.get(position),yLableArray,type,defaultLine);
    	
    	// Middle positions are reset to 0 because recycled views may carry end margins. Example
    	// with width 1080 and unitWidth 100: first left = 440, last right = 515. With one item,
    	// both margins apply.
    	setViewMargin(mView, position == 0 ? width / 2 - unitWidth: 0, 0, position == getItemCount()-1?width / 2 - unitWidth/4:0, 0);
    	
    	// A fresh anonymous listener is attached on every bind; nothing is attached while no
    	// listener is registered.
    	if(onClickListener != null)
    		mSpline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The NBSEventTraceEngine enter and exit calls bracket the forwarded click;
					// the exit call comes after the callback, so it does not run if onClick
					// throws.
					NBSEventTraceEngine.onClickEventEnter(v, this);
					onClickListener.onClick(v);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
    }
    
       
    
	/**
	 * Writes margins only when one of them differs, because each setLayoutParams call requests a
	 * new layout pass.
	 */
	private void setViewMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		if (lp.leftMargin != left || lp.topMargin != top || lp.rightMargin != right || lp.bottomMargin != bottom) {
			lp.setMargins(left, top, right, bottom);
			view.setLayoutParams(lp);
		}
	}

    @Override
    public int getItemCount() {
        // Reads the live list size; onBindViewHolder also uses it to recognise the last cell.
        return mListItems.size();
    }
    /**
     * Keeps only the root view; onBindViewHolder looks up the spline view inside it on every bind.
     */
    class RulerViewHolder extends RecyclerView.ViewHolder {

    	private View view;
        public RulerViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }
    }
    
    /**
     * The adapter's own click callback, separate from View.OnClickListener; it receives the tapped
     * spline view.
     */
    public interface OnClickListener{
    	public void onClick(View v);
    }
}
