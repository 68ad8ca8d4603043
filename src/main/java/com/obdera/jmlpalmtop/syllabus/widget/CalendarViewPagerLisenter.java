package com.obdera.jmlpalmtop.syllabus.widget;

import android.support.v4.view.ViewPager;

/**
 * 月模式下的ViewPager监听
 *
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private CalendarView[] mShowViews;
	/**
	 * Direction is judged against this.
	 */
	private int mCurrIndex = 498;

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
		mShowViews = adapter.getAllItems();
	}

	@Override
	public void onPageSelected(int position) { // position是ViewPager当前显示的页面
		measureDirection(position);
		updateCalendarView(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void updateCalendarView(int position) {
		if (mDirection == SildeDirection.RIGHT) {
			// Views are reused cyclically, so the selected page's view slides one month. A jump of
			// several pages still moves just one month.
			mShowViews[position % mShowViews.length].rightSilde();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSilde();
		}
		mDirection = SildeDirection.NO_SILDE;
	}

	/**
	 * 判断滑动方向
	 */
	private void measureDirection(int position) {

		// Equal positions leave the direction unchanged.
		if (position > mCurrIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrIndex = position;
	}

}
