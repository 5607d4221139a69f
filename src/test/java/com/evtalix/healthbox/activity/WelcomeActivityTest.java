/*
 * Checks the welcome pager. The indicator marks exactly the current page, and dragging on from
 * page 2 makes the pager's background fully transparent.
 */
package com.evtalix.healthbox.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.evtalix.healthbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void pagesMoveIndicatorAndDragPastPage2ClearsBackground() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ViewGroup indicator = (ViewGroup) activity.findViewById(R.id.welcome_indicator);
        assertEquals(0, activity.pager.getCurrentItem());
        assertSelected(indicator, 0);

        // Jumps to page 2 without smooth scrolling. Idling the main looper then runs any posted
        // page-change work before the indicator is checked.
        activity.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSelected(indicator, 2);
        // At page 2 the background is still partly opaque.
        assertTrue(((ColorDrawable) activity.pager.getBackground()).getAlpha() > 0);

        activity.pager.beginFakeDrag();
        // A negative x drag moves the content left, that is, onward past page 2. Once the drag
        // ends, the background alpha must be 0.
        activity.pager.fakeDragBy(-100);
        activity.pager.endFakeDrag();
        assertEquals(0, ((ColorDrawable) activity.pager.getBackground()).getAlpha());
    }

    /**
     * Fails unless the child at index page is the only selected child of the indicator.
     */
    private static void assertSelected(ViewGroup indicator, int page) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            assertEquals(i == page, indicator.getChildAt(i).isSelected());
        }
    }
}
