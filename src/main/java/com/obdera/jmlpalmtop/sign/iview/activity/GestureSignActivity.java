/*
 * Reuses the number sign-in flow with a dot grid in place of a text field. Tapping dots appends
 * their numbers to a shared gesture buffer, getInput hands that buffer to the inherited submit,
 * and a wrong or empty gesture clears the grid for redrawing. Dots are numbered row by row in
 * layout child order, so the layout's order defines each dot's number.
 */
package com.obdera.jmlpalmtop.sign.iview.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 手势签到：依次点九宫格的点（1 到 9）画出老师给出的手势（signPwd，如 "12369"），确认后与数字签到一样签到
 */
public class GestureSignActivity extends NumberSignActivity {

	/**
	 * Gesture drawn so far, as dot numbers in tap order; the tap, clear and submit paths all read
	 * or reset it.
	 */
	private StringBuilder gesture = new StringBuilder();
	private TextView gestureView;

	@Override
	protected void initContentView() {
		setContentView(R.layout.sign_gesture_activity);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.bar_title)).setText("手势签到");
		gestureView = (TextView) findViewById(R.id.tv_sign_gesture);
		// Assigned here because the inherited setListeners attaches the submit click to this view.
		submitButton = (TextView) findViewById(R.id.tv_sign_submit);
		ViewGroup points = (ViewGroup) findViewById(R.id.ll_gesture_points);
		int index = 0;
		for (int row = 0; row < points.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) points.getChildAt(row);
			for (int col = 0; col < line.getChildCount(); col++) {
				// Numbers continue across rows: with three dots per row, the first dot of the
				// second row is "4".
				final String point = String.valueOf(++index);
				line.getChildAt(col).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 一个点只能经过一次
						if (gesture.indexOf(point) < 0) {
							gesture.append(point);
							v.setSelected(true);
							gestureView.setText(gesture);
						}
					}
				});
			}
		}
		findViewById(R.id.tv_sign_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearGesture();
			}
		});
	}

	@Override
	protected String getInput() {
		return gesture.toString();
	}

	@Override
	protected void submit(String input) {
		// super.submit checks the code and starts the request; a matching gesture is kept on
		// screen while the request runs.
		super.submit(input);
		// 画错时清空重画
		if (signPwd == null || !signPwd.equals(input)) {
			clearGesture();
		}
	}

	private void clearGesture() {
		gesture.setLength(0);
		gestureView.setText("");
		ViewGroup points = (ViewGroup) findViewById(R.id.ll_gesture_points);
		for (int row = 0; row < points.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) points.getChildAt(row);
			for (int col = 0; col < line.getChildCount(); col++) {
				line.getChildAt(col).setSelected(false);
			}
		}
	}
}
