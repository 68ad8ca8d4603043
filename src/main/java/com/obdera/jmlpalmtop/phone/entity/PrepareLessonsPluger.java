/*
 * Home module for lesson preparation: it shows the home_bk drawable, and on start it records an
 * analytics event and opens PrepareCourseActivity.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.ui.PrepareCourseActivity;
import com.analytics.event.EventStat;

/**
 * 备课模块
 */
public class PrepareLessonsPluger extends Pluger {

	public PrepareLessonsPluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		setImageResource(R.drawable.home_bk);
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		EventStat.record(con, "t101");
		// The intent starts from the application instance, not an activity, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		Intent intent = new Intent(ModelApplication.instance, PrepareCourseActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.instance.startActivity(intent);
	}

	@Override
	public void CheckHasNew() {

	}
}
