/*
 * Feeds a ViewPager from a small fixed array of views reused in a cycle, so the pager can page
 * almost without end. getCount reports Integer.MAX_VALUE, and each position maps to views[position
 * % length]. destroyItem does nothing, so views stay attached until instantiateItem reuses them.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 自定义ViewPager适配器
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = Integer.MAX_VALUE;
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager vp = (ViewPager) container;
		// With three views, position 4 reuses views[1]; once the pager holds at least two
		// children, that view is detached before being re-added at index 0.
		if (vp.getChildCount() >= views.length - 1) {
			vp.removeView(views[position % views.length]);
		}
		vp.addView(views[position % views.length], 0);
		return views[position % views.length];
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public V[] getAllItems() {
		return views;
	}
}
