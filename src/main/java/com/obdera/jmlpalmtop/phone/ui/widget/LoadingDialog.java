/*
 * Extends ProgressDialog only to turn off closing on an outside touch at construction; the back
 * key keeps the dialog's default behavior.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 页面自己持有的“加载中”对话框：create 后 setMessage、show，加载完 dismiss；点外面不关
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}
}
