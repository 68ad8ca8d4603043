/*
 * Loading dialog whose layout id is chosen by the caller. initViews hands the loadingImageView to
 * ImageLoader, and setMessage replaces the message text.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.util.ImageLoader;

public class LoadingDialog2 extends BaseDialog {
	private int layoutId;
	private Context context;

	public LoadingDialog2(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public void initLayout() {
		setContentView(layoutId);
	}
	@Override
	public void initViews() {
		ImageView imageView = (ImageView) this.findViewById(R.id.loadingImageView);
		ImageLoader.load(context, imageView);
	}
	/**
	 * Looks up the text view on each call, so the supplied layout must contain id_tv_loadingmsg
	 * and the content view must already be set.
	 */
	public void setMessage(CharSequence message) {
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tv.setText(message);
	}
}
