/*
 * Home module for sign-in that routes by role. Teachers get the sign-record screen and everyone
 * else the sign-in screen, each with its own analytics event.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.sign.SignInActivity;
import com.obdera.jmlpalmtop.sign.SignRecordActivity;
import com.analytics.event.EventStat;

/**
 * 签到
 */
public class SignInPluger extends Pluger {

	public SignInPluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		setImageResource(R.drawable.home_xsqd);
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		// 记录模块启动
		ActionRecorder rc = new ActionRecorder(con);
		// The start action is recorded before the role check, so it is logged for both roles.
		rc.record("start");
		// The role comes from the stored extra-teacher preference and defaults to not a teacher.
		if (PageExtra.isTeacher()) {
			EventStat.record(con, "t100");
			// Both branches launch from the application instance, so each intent carries
			// FLAG_ACTIVITY_NEW_TASK.
			Intent i = new Intent(BaseApplication.getInstance(), SignRecordActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getInstance().startActivity(i);
		} else {
			EventStat.record(con, "a100");
			Intent i = new Intent(BaseApplication.getInstance(), SignInActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getInstance().startActivity(i);
		}
	}

	@Override
	public void CheckHasNew() {
	}

}
