/*
 * Stand-in for the monitoring SDK's event tracer (no registry serves the SDK).
 * Only the calls the app makes; each does nothing, as no monitoring service is here.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

	public static void onClickEventEnter(View view, Object listener) {
	}

	public static void onClickEventExit() {
	}

	public static void onItemClickEnter(View view, int position, Object listener) {
	}

	public static void onItemClickExit() {
	}

	public static void onPageSelectedEnter(int page, Object listener) {
	}

	public static void onPageSelectedExit() {
	}
}
