// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which the registry doesn't serve: a row
// of tabs, one per page of the bound ViewPager with the adapter's page title; tapping a tab shows its page and
// the current page's tab is highlighted.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes one equal-width tab per adapter page and recolours the tabs as the page changes. The
 * colours are fixed here, where FlycoTabLayout reads them from layout attributes.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FF1E9FFF");
    private static final int NORMAL_COLOR = Color.parseColor("#FF666666");
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        // A null adapter leaves no tabs here, whereas FlycoTabLayout throws instead.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(10, 0, 10, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        updateTabs(vp.getCurrentItem());
    }

    public int getCurrentTab() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }
}
