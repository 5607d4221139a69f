/*
 * A countdown that disables the given button and shows the whole seconds left on each tick, then
 * restores the original caption and re-enables it when finished.
 */
package com.evtalix.healthbox.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class TimeCount extends CountDownTimer {
	Button button = null;
	String label="";

    public TimeCount(long millisInFuture, long countDownInterval,Button button) {
        super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        this.button=button;
        // The caption is captured once here, so text set on the button later is overwritten by
        // onFinish.
        label=button.getText().toString();
    }

    @Override
    public void onFinish() {//计时完毕时触发
    	button.setText(label);
    	button.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
    	button.setClickable(false);
    	// Integer division truncates, e.g. 59500 ms left shows "59s".
    	button.setText(millisUntilFinished /1000+"s");
    }
}
