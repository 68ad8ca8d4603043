/*
 * Makes a GridView take the full height needed for all its cells instead of scrolling inside
 * itself.
 */
package com.obdera.jmlpalmtop.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不自己滚动的网格：高度撑到放下所有格子，放在对话框或可滚动的布局里用
 */
public class UnScrollGridView extends GridView {

	public UnScrollGridView(Context context) {
		super(context);
	}

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size lets the grid measure all rows and take their
		// total height; the shift by 2 keeps the size inside MeasureSpec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
