/*
 * Activity base that requests portrait orientation in onCreate, so every subclass that calls
 * super.onCreate starts locked to portrait.
 */
package com.evtalix.healthbox.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
