/*
 * Bottom-anchored choice dialog built on BaseDialog with the player_setting_item_dialog layout.
 * initWindow stretches it to full width, and setItems fills the option texts and sends every
 * button to one listener.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

/**
 * 播放设置里的四选一对话框（讲义字号、讲义底色）：四个选项和一个取消，显示在屏幕底部
 */
public class SettingItemDialog extends BaseDialog {

	public SettingItemDialog(Context context, int theme) {
		super(context, theme, R.layout.player_setting_item_dialog);
	}

	@Override
	public void initWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width plus bottom gravity makes the dialog span the bottom edge of the screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
	}

	/**
	 * 四个选项依次显示 labels，五个按钮（item_one_one…item_four_four、item_setting_cancel）都交给 listener。
	 * 需在 show() 之后调用（show 时才放入布局）。
	 */
	public void setItems(View.OnClickListener listener, String... labels) {
		int[] ids = { R.id.item_one_one, R.id.item_two_two, R.id.item_three_three, R.id.item_four_four };
		for (int i = 0; i < ids.length; i++) {
			TextView item = (TextView) findViewById(ids[i]);
			// Labels past the fourth are ignored; with fewer labels, the remaining items keep
			// their layout text but still get the listener.
			if (i < labels.length) {
				item.setText(labels[i]);
			}
			item.setOnClickListener(listener);
		}
		// Cancel shares the same listener, so the listener must tell the buttons apart by view id.
		findViewById(R.id.item_setting_cancel).setOnClickListener(listener);
	}
}
