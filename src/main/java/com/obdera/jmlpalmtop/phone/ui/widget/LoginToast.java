/*
 * Toast whose view comes from the phone_login_toast layout, with its two text views bound by
 * annotation. After the base class builds the view, createView fills the title and subtitle from
 * the resource ids held by ToastBase.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.inject.LayoutBind;
import com.obdera.jmlpalmtop.phone.inject.ViewBind;

/**
 * 登录提示Toast
 * 
 * 
 */
@LayoutBind(value = R.layout.phone_login_toast)
public class LoginToast extends ToastBase {
	@ViewBind(value = R.id.login_toast_txt)
	TextView titleText;
	@ViewBind(value= R.id.login_toast_txt2)
	TextView subtitleText;
	public LoginToast(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context) {
		View v = super.createView(context);
		// A title id of 0 leaves both texts as the layout defines them; a title without a subtitle
		// hides the subtitle view entirely.
		if (titleResId != 0) {
			if (subtitleResId == 0) {
				titleText.setText(context.getResources().getString(titleResId));
				subtitleText.setVisibility(View.GONE);
			} else {
				titleText.setText(context.getResources().getString(titleResId));
				subtitleText.setText(context.getResources().getString(subtitleResId));
			}
		}
		return v;
	}
}
