/*
 * Lets callers filter pager pages by keyword by forwarding to the adapter's Filter when the
 * adapter is Filterable, and always reports a page count to the listener.
 */
package com.obdera.jmlpalmtop.exam.newexam.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * 可按关键词过滤页面的 ViewPager（适配器需实现 Filterable）
 */
public class FilterableViewPager extends ViewPager {

    public FilterableViewPager(Context context) {
        super(context);
    }

    public FilterableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 交给适配器的 Filter 过滤，完成后回调 listener
     */
    public void filter(String keyword, Filter.FilterListener listener) {
        PagerAdapter adapter = getAdapter();
        // With a Filterable adapter the Android Filter works on a worker thread and calls the
        // listener later.
        if (adapter instanceof Filterable) {
            ((Filterable) adapter).getFilter().filter(keyword, listener);
        } else if (listener != null) {
            // Otherwise the listener is called at once with the unfiltered page count, or 0 when
            // no adapter is set.
            listener.onFilterComplete(adapter == null ? 0 : adapter.getCount());
        }
    }
}
