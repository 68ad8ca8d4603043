/*
 * Holder whose root view is the inflated default teacher class layout, with no data binding or
 * listeners.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.jmlpalmtop.R;

public class ClassDefaultHolder extends BaseHolder<Object, Object> {
	
	public ClassDefaultHolder(Context context) {
		super(View.inflate(context,
				R.layout.home_sence_teacher_class_default, null));

	}
}
