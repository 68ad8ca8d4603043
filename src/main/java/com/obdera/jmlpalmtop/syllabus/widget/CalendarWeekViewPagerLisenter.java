/*
 * Turns ViewPager page selections into week steps. Comparing the new position with the stored one
 * gives the direction, and the view for that page, at position modulo the adapter's view count, is
 * told to slide right or left. The stored position starts at 498, and setCurrIndex resets it to
 * that value.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.support.v4.view.ViewPager;

/**
 * 周模式下的ViewPager监听
 *
 */
public class CalendarWeekViewPagerLisenter implements ViewPager.OnPageChangeListener {
	private SildeDirection mDirection = SildeDirection.NO_SILDE;
	private SildeCalendarView[] mShowViews;
	/**
	 * The first selected position is compared with this value to pick the direction.
	 */
	private int mCurrIndex = 498;

	enum SildeDirection {
		RIGHT, LEFT, NO_SILDE;
	}

	public CalendarWeekViewPagerLisenter(CustomViewPagerAdapter<? extends SildeCalendarView> adapter) {
		mShowViews = adapter.getAllItems();
	}

	public void setCurrIndex() {
		mCurrIndex = 498;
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
			mShowViews[position % mShowViews.length].rightSilde();
		} else if (mDirection == SildeDirection.LEFT) {
			mShowViews[position % mShowViews.length].leftSilde();
		}
		// Reset so that selecting the same position again triggers no slide.
		mDirection = SildeDirection.NO_SILDE;
	}

	/**
	 * 判断滑动方向
	 */
	private void measureDirection(int position) {

		if (position > mCurrIndex) {
			mDirection = SildeDirection.RIGHT;

		} else if (position < mCurrIndex) {
			mDirection = SildeDirection.LEFT;
		}
		mCurrIndex = position;
	}

}
