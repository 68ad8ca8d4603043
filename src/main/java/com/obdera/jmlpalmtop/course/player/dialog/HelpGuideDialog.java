/*
 * Shows a centered help-guide dialog, half the screen wide, with a confirm button and a tappable
 * row that flips a remembered checkbox state. On confirm the current state goes to the
 * HelpGuideListener and the dialog closes. initWindow sizes the window and then wires the views,
 * so the content view from initContentView must already be set for those lookups to succeed.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

public class HelpGuideDialog extends BaseDialog {
	private boolean checked;
	private HelpGuideListener callback;
	private ImageView checkIcon;

	public HelpGuideDialog(Context context, int theme,
			HelpGuideListener callback) {
		super(context, theme);
		this.callback = callback;
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.view_player_help_guide_dialog);
	}

	@Override
	public void initWindow() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Integer math multiplies before dividing, so a 1080-pixel-wide display gives 1080 * 1 / 2
		// = 540.
		lp.width = d.getWidth() * 1 / 2; // 宽度设置为屏幕的0.5
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		initViews();
		this.setCanceledOnTouchOutside(false);
	}

	public void initViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.next_click_tip_layout).setOnClickListener(
				clickListener);
		checkIcon = (ImageView) findViewById(R.id.selected_icon);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.sure_tv:
				confirm();
				break;
			case R.id.next_click_tip_layout:
				// The flag starts false and each tap flips it; confirm hands whatever value it
				// holds at that moment to the callback.
				checked = !checked;
				checkIcon
						.setImageResource(checked ? R.drawable.list_btn_checkbox_unselected
								: R.drawable.list_btn_checkbox_selected);
				break;

			}

		}

	};

	private void confirm() {
		callback.onChecked(checked);
		dismiss();
	}

	public interface HelpGuideListener {
		void onChecked(boolean checked);
	}

}
