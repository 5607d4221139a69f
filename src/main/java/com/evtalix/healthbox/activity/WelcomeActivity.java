/*
 * The launch screen pages through four fixed welcome images, with a row of dots below them. PAGES
 * supplies both the pager's page count and the number of dots, so each dot index equals a page
 * index. The page-change listener is handed this activity. setIndicator marks the dot for a given
 * page.
 */
package com.evtalix.healthbox.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtalix.healthbox.R;

/**
 * 欢迎页: the launcher. Pages through the welcome art with an indicator under it.
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Each entry becomes one page and one indicator dot. Adding an image here also adds its dot.
     */
    private static final int[] PAGES = { R.drawable.welcome_page0, R.drawable.welcome_page1,
            R.drawable.welcome_page2, R.drawable.welcome_page3 };

    ViewPager pager;
    private LinearLayout indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        pager = (ViewPager) findViewById(R.id.welcome_pager);
        indicator = (LinearLayout) findViewById(R.id.welcome_indicator);
        // Dots are added in page order, so child i of the indicator belongs to page i.
        for (int i = 0; i < PAGES.length; i++) {
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.welcome_indicator);
            // The padding is in raw pixels, not dp.
            dot.setPadding(8, 0, 8, 0);
            indicator.addView(dot);
        }
        pager.setAdapter(new WelcomePagerAdapter());
        pager.addOnPageChangeListener(new WelcomePageChangeListener(this));
        // A ViewPager does not report its starting page to page-change listeners. The first dot is
        // therefore marked here.
        setIndicator(0);
    }

    /**
     * Marks the dot of the given page and unmarks the others.
     */
    void setIndicator(int page) {
        // The selected state is set to true only where i equals page. Any page outside 0 to
        // count-1 leaves every dot unmarked.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setSelected(i == page);
        }
    }

    private class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so the key and the view are
            // the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new ImageView is made each time the pager asks for a page. destroyItem removes it
            // from the container again.
            ImageView page = new ImageView(WelcomeActivity.this);
            page.setImageResource(PAGES[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
