/*
 * Page listener for the welcome pager that updates the activity's indicator on each page selection
 * and makes the pager background transparent once scrolling moves past page index 2.
 */
package com.evtalix.healthbox.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

    private final WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position == 2) {
            // An offset above zero at position 2 means the next page is partly in view; nothing in
            // this listener restores the background if the user swipes back.
            if (positionOffset > 0) {
                activity.pager.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public void onPageSelected(int page) {
        NBSEventTraceEngine.onPageSelectedEnter(page, this);
        // setIndicator receives the zero-based index of the newly selected page.
        activity.setIndicator(page);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
