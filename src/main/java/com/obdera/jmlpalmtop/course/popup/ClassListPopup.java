/*
 * Popup holding a white ListView fed by ClassListAdapter, 200dp wide and as tall as its rows.
 */
package com.obdera.jmlpalmtop.course.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.course.adapter.ClassListAdapter;

import java.util.List;

/**
 * 标题栏右侧按钮弹出的班级列表（ClassListAdapter，每行一个班级名），点外面即收起
 */
public class ClassListPopup extends PopupWindow {

	/**
	 * @param classes sign.entity.ClassBean 的列表
	 */
	public ClassListPopup(Context context, List classes) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(new ClassListAdapter(context, classes));
		setContentView(listView);
		setWidth(DensityUtil.dip2px(200));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, together with the non-null background drawable, lets a
		// touch outside the popup dismiss it and keeps key events such as Back inside it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
}
