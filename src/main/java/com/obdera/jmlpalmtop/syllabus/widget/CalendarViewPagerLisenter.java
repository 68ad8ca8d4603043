/*
 * Adds nothing to its parent: the constructor only passes the month adapter up, so all paging
 * logic is inherited.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

/**
 * 月模式下的ViewPager监听：与周模式（CalendarWeekViewPagerLisenter）同样判断滑动方向，
 * 让复用的月历视图滑动一个月
 */
public class CalendarViewPagerLisenter extends CalendarWeekViewPagerLisenter {

	public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
		super(adapter);
	}
}
