/*
 * Builds an error overlay in code: a hidden image, a grey message and a blue retry button, stacked
 * and centred. The whole layout stays hidden until setErrVisible(true). The setters change the
 * text, the retry listener and the visibility of each part. setLoadImage is the only call that
 * makes the image appear.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;

/**
 * 加载失败时盖在列表上的提示层：图片、提示文字和“重试”按钮。默认不显示，setErrVisible(true) 时出现。
 */
public class LoadErrLayout extends LinearLayout {

	private ImageView loadImage;
	private TextView errText;
	private TextView retryButton;

	public LoadErrLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadErrLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Clickable, so taps on the overlay stop here instead of reaching the list beneath it.
		setClickable(true);
		loadImage = new ImageView(context);
		loadImage.setVisibility(GONE);
		addView(loadImage);
		errText = new TextView(context);
		errText.setGravity(Gravity.CENTER);
		errText.setTextColor(Color.GRAY);
		errText.setTextSize(15);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// dip2px turns density-independent units into pixels, so the spacing scales with screen
		// density.
		textParams.topMargin = DensityUtil.dip2px(10);
		addView(errText, textParams);
		retryButton = new TextView(context);
		retryButton.setText("重试");
		retryButton.setGravity(Gravity.CENTER);
		retryButton.setTextColor(Color.WHITE);
		retryButton.setBackgroundColor(Color.rgb(0x2b, 0x9a, 0xe8));
		// h and v are the button's horizontal and vertical padding, 24 dp and 8 dp.
		int h = DensityUtil.dip2px(24);
		int v = DensityUtil.dip2px(8);
		retryButton.setPadding(h, v, h, v);
		LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		retryParams.topMargin = DensityUtil.dip2px(15);
		addView(retryButton, retryParams);
		// Starts hidden; only setErrVisible(true) shows the layout.
		setVisibility(GONE);
	}

	public void setErrVisible(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void setErrText(String text) {
		errText.setText(text);
	}

	public void setRetryListener(View.OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	public void setRetryText(String text) {
		retryButton.setText(text);
	}

	public void setRetryVisible(boolean visible) {
		retryButton.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setLoadImage(int resId) {
		loadImage.setImageResource(resId);
		loadImage.setVisibility(VISIBLE);
	}
}
