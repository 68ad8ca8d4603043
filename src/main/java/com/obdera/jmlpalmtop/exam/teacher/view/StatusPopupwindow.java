/*
 * Builds a popup menu with one tappable row per entry in STATUS, highlights the row whose status
 * code matches the selection, and forwards taps to a StatusListener. A tap first recolours every
 * row through setSelectedStatus, then, only if a listener has been set, calls the callback that
 * matches the row's index. The constructor selects "" so the first row starts highlighted before
 * any tap.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;

/**
 * 随堂测列表的筛选菜单：全部、已推送（"0"）、未推送（"1"）、正在进行（"2"），当前选中的一项高亮
 */
public class StatusPopupwindow extends PopupWindow {

	/**
	 * 选中某一项时回调
	 */
	public interface StatusListener {
		void onAllSelected();

		void onStatus0Selected();

		void onStatus1Selected();

		void onStatus2Selected();
	}

	/**
	 * STATUS and NAMES are parallel arrays: index i gives both the status code and the row label,
	 * and rows uses the same index, so all three must keep the same length and order.
	 */
	private static final String[] STATUS = {"", "0", "1", "2"};
	private static final String[] NAMES = {"全部", "已推送", "未推送", "正在进行"};

	private final TextView[] rows = new TextView[STATUS.length];
	private StatusListener listener;

	public StatusPopupwindow(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padH = DensityUtil.dip2px(20);
		int padV = DensityUtil.dip2px(10);
		for (int i = 0; i < STATUS.length; i++) {
			// Copied into a final local so each anonymous click listener captures its own row
			// index rather than the loop variable.
			final int index = i;
			TextView row = new TextView(context);
			row.setText(NAMES[i]);
			row.setTextSize(15);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padH, padV, padH, padV);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			rows[i] = row;
			layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(layout);
		setWidth(DensityUtil.dip2px(140));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Runs only after every row exists, because setSelectedStatus dereferences each entry of
		// rows.
		setSelectedStatus("");
	}

	public void setStatusListener(StatusListener listener) {
		this.listener = listener;
	}

	/**
	 * 高亮 status 对应的一项（"" 为全部）
	 */
	public void setSelectedStatus(String status) {
		for (int i = 0; i < STATUS.length; i++) {
			// equals is called on the constant side, so a null status matches no row and leaves
			// every row grey; an unknown code does the same.
			rows[i].setTextColor(STATUS[i].equals(status) ? Color.rgb(0x2f, 0x80, 0xed) : Color.rgb(0x33, 0x33, 0x33));
		}
	}

	private void select(int index) {
		setSelectedStatus(STATUS[index]);
		if (listener == null) {
			return;
		}
		// Index 0 is the all row and indexes 1 to 3 map to STATUS codes "0", "1" and "2"; default
		// covers index 3, the last row.
		switch (index) {
			case 0:
				listener.onAllSelected();
				break;
			case 1:
				listener.onStatus0Selected();
				break;
			case 2:
				listener.onStatus1Selected();
				break;
			default:
				listener.onStatus2Selected();
				break;
		}
	}
}
