/*
 * Centred full-screen dialog with a toggle row and a confirm button. Each tap on the toggle row
 * flips a boolean and swaps the checkbox icon. The confirm button passes the current boolean to
 * the OnSelectListener given to the constructor and then closes the dialog. The layout and views
 * are set up through the BaseDialog initLayout and initViews hooks.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 功能：带勾选项的确认弹框
 * 
 * 
 */
public class EditSelectSchoolDialog extends BaseDialog {
	/**
	 * Starts false, so confirming without touching the toggle row reports false.
	 */
	private boolean checked = false;

	private ImageView selectedIcon;

	private OnSelectListener listener;

	public EditSelectSchoolDialog(Context context, int theme,
			OnSelectListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	public void initLayout() {
		this.setContentView(R.layout.dialog_edit_select_school);
	}
	
	@Override
	public void initViews() {
		// The window is stretched to match its parent in both directions, centred, given the
		// mystyle animation, and closes on an outside touch.
		Window window = this.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		bindViews();
		this.setCanceledOnTouchOutside(true);

	}


	private void bindViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.next_click_tip_layout).setOnClickListener(
				clickListener);
		selectedIcon = (ImageView) this.findViewById(R.id.selected_icon);

		TextView title = (TextView) this.findViewById(R.id.title);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_tv:
				confirm();
				break;
			case R.id.next_click_tip_layout:
				// Flips on every tap, so two taps bring it back to its previous value.
				checked = !checked;
				selectedIcon
						.setImageResource(checked ? R.drawable.list_btn_checkbox_unselected
								: R.drawable.list_btn_checkbox_selected);
				break;
			}
		}
	};

	/**
	 * The listener is called before dismiss, with no null check, so the constructor must receive a
	 * listener.
	 */
	private void confirm() {
		listener.onSelected(checked);
		this.dismiss();
	}

	public interface OnSelectListener {
		void onSelected(boolean checked);
	}
}
