/*
 * Home module for viewing scores: on start it opens MarkActivity from the BaseApplication instance
 * and then records an analytics event against the passed context.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ts.fragment.MarkActivity;
import com.analytics.event.EventStat;

/**
 * 成绩查看
 */
public class ScorePluger extends Pluger {

	public ScorePluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		setImageResource(R.drawable.phone_sy_cjgl);
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		// The launch uses the application instance rather than con, so FLAG_ACTIVITY_NEW_TASK is
		// added.
		Intent i = new Intent(BaseApplication.getInstance(), MarkActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.getInstance().startActivity(i);
		EventStat.record(con, "800");
	}

	@Override
	public void CheckHasNew() {
	}

}
