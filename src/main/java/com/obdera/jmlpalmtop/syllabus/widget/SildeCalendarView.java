package com.obdera.jmlpalmtop.syllabus.widget;

/**
 * ViewPager 里循环复用的日历视图（周历 CalendarWeekView、月历 CalendarView）：
 * 翻页时由 CalendarWeekViewPagerLisenter 让它向后或向前滑动一个周期（一周或一个月）
 */
public interface SildeCalendarView {

	/** 下一个周期 */
	void rightSilde();

	/** 上一个周期 */
	void leftSilde();
}
