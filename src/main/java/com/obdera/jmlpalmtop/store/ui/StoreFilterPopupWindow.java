/*
 * Full-screen popup offering six favorite-question filters; typeNames and typeCodes are parallel
 * arrays matched by index. The constructor inflates one row per entry into the container and only
 * then attaches click handlers, because bindItemClicks walks the rows that already exist. Choosing
 * a row passes its code and then its name to ExamFilterListener and closes the popup. Tapping the
 * base view also closes it.
 */
package com.obdera.jmlpalmtop.store.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.paper.ExamFilterListener;

public class StoreFilterPopupWindow extends PopupWindow {

	private Context context;
	private ExamFilterListener listener;
	private LinearLayout itemContainer;
	private String[] typeNames = { "全部收藏题", "知识点测试", "课后作业", "随堂测", "阶段性测试",
			"模拟试题" };
	private String[] typeCodes = { "0", "1", "2", "3", "4", "5" };
	private PopupWindow popup;
	private View contentView;

	public StoreFilterPopupWindow(Context context,
			ExamFilterListener listener) {
		this.context = context;
		this.popup = this;
		this.listener = listener;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = mLayoutInflater.inflate(R.layout.store_pupview,null);
		itemContainer = (LinearLayout) contentView.findViewById(R.id.pup_root);
		
		LinearLayout baseview = (LinearLayout) contentView.findViewById(R.id.base_view);
		addItemViews(context);
		setContentView(contentView);
	    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.AnimBottom);
		// 0x44000000 is a mostly transparent black in ARGB, dimming the screen behind the popup.
		setBackgroundDrawable(new ColorDrawable(0x44000000));
		setTouchable(true);
		setFocusable(true);
		setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes touches outside the window before the popup's own
				// handling sees them.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
		baseview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		bindItemClicks();
	}

	private void bindItemClicks() {
		// The child index is used directly to index both arrays. The container must therefore hold
		// only the rows added by addItemViews, since an extra child would index past the six
		// entries.
		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			final int index = i;
			itemContainer.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.onFilterSource(typeCodes[index]);
							listener.onFilterTitle(typeNames[index]);
							popup.dismiss();
						}
					});
		}

	}

	private void addItemViews(Context context) {
		for (int i = 0; i < typeCodes.length; i++) {
			View child = View.inflate(context,
					R.layout.store_pop_item, null);
			TextView name = (TextView) child
					.findViewById(R.id.error_all);
			name.setText(typeNames[i]);
			View view = child.findViewById(R.id.store_itme_line);
			// The divider is hidden on the last row only.
			if(i==typeCodes.length-1){
				view.setVisibility(View.INVISIBLE);
			}
			itemContainer.addView(child);
		}
	}
}
