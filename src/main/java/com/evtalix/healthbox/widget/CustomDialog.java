/*
 * Builds dialogs that sit at the bottom of the window. createLoadingDialog fills a tip layout with
 * a string resource and an animated image, then passes that view to createAnimationDialog.
 * createAnimationDialog wraps the view in a Dialog of the loading_dialog style with window
 * animations. Both methods cast the context to Activity to read the display width.
 */
package com.evtalix.healthbox.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalix.healthbox.R;

/**
 * 自定义对话框
 */
public class CustomDialog {
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param resid 提示文字的资源id
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, int resid) {
		// An unknown resid throws Resources.NotFoundException before anything is inflated.
		String msg = context.getResources().getString(resid);
		
		View view = View.inflate(context, R.layout.loading_dialog, null);
		// Callers must pass an Activity, because any other Context fails this cast with
		// ClassCastException.
		int w=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		view.setMinimumWidth(w);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		TextView txt_tip = (TextView) view.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		imageView.startAnimation(hyperspaceJumpAnimation);
		txt_tip.setText(msg);
		Dialog loadingDialog = createAnimationDialog(context, view);//新建自定义样式的dialog
		loadingDialog.setCancelable(false);//设置回退键等无效
		return loadingDialog;
	}
	
	/**
	 * 通用的带动画dialog
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog createAnimationDialog(Context context, View view){
			Dialog mDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
			mDialog.setContentView(view);
			// Repeated here so views passed straight to this method also span the full display
			// width.
			int w=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
			view.setMinimumWidth(w);
			Window window = mDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.loading_dialog_windowstyle);
			return mDialog;
	}
	
}
