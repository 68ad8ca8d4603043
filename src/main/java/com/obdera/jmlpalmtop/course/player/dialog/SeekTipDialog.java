/*
 * Reuses the help-guide layout, replaces its title with the seek-bar tip text, and shows it
 * centered at half the screen width with touches outside ignored. A tappable row toggles a
 * remembered checkbox state, and the confirm button passes that state to the SeekTipListener and
 * closes the dialog. initViews is called from initWindow, so the content view must be set first.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

public class SeekTipDialog extends BaseDialog {
	private boolean checked;
	private SeekTipListener callback;
	private ImageView checkIcon;

	public SeekTipDialog(Context context, int theme, SeekTipListener callback) {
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
		// For a 1280-pixel display this is 1280 * 1 / 2 = 640 pixels.
		lp.width = d.getWidth() * 1 / 2; // 宽度设置为屏幕的0.5
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		initViews();
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Sets the title in code because the layout is shared with the help-guide dialog, then wires
	 * the confirm button and the toggle row.
	 */
	public void initViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		((TextView)findViewById(R.id.title)).setText(this.getContext().getString(R.string.dialog_seekbar_tip));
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
				// The flag starts false and each tap flips it; confirm reads whatever value it
				// holds then.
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

	public interface SeekTipListener {
		void onChecked(boolean checked);
	}

}
