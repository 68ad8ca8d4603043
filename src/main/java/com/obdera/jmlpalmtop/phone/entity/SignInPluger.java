package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.sence.stats.ActionRecorder;
import com.obdera.jmlpalmtop.sign.SignInActivity;
import com.obdera.jmlpalmtop.sign.SignRecordActivity;
import com.stats.event.EventStats;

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
		rc.record("start");
		if (PageExtra.isTeacher()) {
			EventStats.onEvent(con, "t100");
			Intent i = new Intent(BaseApplication.instance, SignRecordActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.instance.startActivity(i);
		} else {
			EventStats.onEvent(con, "a100");
			Intent i = new Intent(BaseApplication.instance, SignInActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.instance.startActivity(i);
		}
	}

	@Override
	public void CheckHasNew() {
	}

}
