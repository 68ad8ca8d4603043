/*
 * Home module that opens ScanMainActivity from the application instance; it has no install step
 * and no new-content check.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.ScanMainActivity;

/**
 * 扫码按钮
 */
public class ScanPluger extends Pluger {

	public ScanPluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		setImageResource(R.drawable.home_huodong);
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		// The application context is not an activity, so the intent needs FLAG_ACTIVITY_NEW_TASK,
		// and setFlags replaces any flags already on it.
		Intent i = new Intent(ModelApplication.instance, ScanMainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.instance.startActivity(i);
	}

	@Override
	public void CheckHasNew() {
	}

}
