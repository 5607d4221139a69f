/*
 * Keeps the running Application in a static field for getInstance and initializes Fresco once when
 * the process starts.
 */
package com.evtalix.healthbox.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用程序主类
 */
public class HealthBoxApp extends Application {
	private static HealthBoxApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 初始化Fresco
		Fresco.initialize(instance);
	}

	public static HealthBoxApp getInstance() {
		return instance;
	}

}
