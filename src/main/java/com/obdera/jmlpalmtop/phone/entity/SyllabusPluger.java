/*
 * Home module that opens SyllabusActivity. It passes user, class, school, token, longTime and the
 * teacher flag, all read from PageExtra, as intent extras.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.ui.SyllabusActivity;

/**
 * 课程表插件类
 */
public class SyllabusPluger extends Pluger {
	private String plugfile = "school-syllabus.apk";

	/**
	 * Only the name is kept; the path argument is not stored and path stays "".
	 */
	public SyllabusPluger(String clzName, String path) {
		this.name = clzName;
		imageResource = R.drawable.home_kb;
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		startSyllabusAct(con);
	}

	private void startSyllabusAct(Context instance) {
		// Uses the caller's context and adds FLAG_ACTIVITY_NEW_TASK, so a non-activity context
		// also works.
		final Intent intent = new Intent(instance, SyllabusActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extras are read when start is called, so they reflect the preferences stored at that
		// moment.
		intent.putExtra("uid", PageExtra.getUid());
		intent.putExtra("classID", PageExtra.getClassId());
		intent.putExtra("schoolID", PageExtra.getSchoolId());
		intent.putExtra("token", PageExtra.getToken());
		intent.putExtra("longTime", PageExtra.getLongTime());
		intent.putExtra("isTeacher", PageExtra.isTeacher());
		instance.startActivity(intent);
	}

	@Override
	public void CheckHasNew() {

	}

}
