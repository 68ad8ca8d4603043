/*
 * Home module for learning records, used only by students. Its start method opens
 * LearnRecordActivity, and CheckHasNew sends a notice request at most about once a second,
 * reporting through the preview-news callback.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.notice.NoticeRequest;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.ui.LearnRecordActivity;
import com.analytics.event.EventStat;

/**
 * 学习记录
 */
public class StudyRecordPluger extends Pluger {

	/**
	 * Time of the last sent request in milliseconds; starting at 0 lets the first check through.
	 */
	private long lastRequestTime = 0;

	private NoticeRequest noticeRequest;

	public StudyRecordPluger(String clzName, String path) {
		this.name = clzName;
		this.path = path;
		setImageResource(R.drawable.home_ktjl);
	}

	@Override
	public void Install() {
	}

	@Override
	public void start(Context con) {
		if (!PageExtra.isTeacher()) {
			EventStat.record(con, "s100");
			Intent i = new Intent(ModelApplication.instance, LearnRecordActivity.class);
			// Sets the shared nickName on the application before the activity is launched.
			ModelApplication.nickName = "ketangjilu";
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.instance.startActivity(i);
		} else {
			// Teachers get no screen and no analytics event.
			return;
		}
	}

	@Override
	public void CheckHasNew() {

		long nowTime = System.currentTimeMillis();
		// 两次请求间隔至少1秒，仅学生请求
		if (nowTime - lastRequestTime > 1000) {
			// lastRequestTime moves only when a request is sent, so teacher calls never start the
			// one-second window. For example, with last 0 a call at 1500 sends; a call at 2300 is
			// skipped because only 800 ms passed; a call at 2600 sends.
			if (!PageExtra.isTeacher()) {
				// The request is built once, and the preview callback is passed only at creation,
				// so a listener set afterwards does not reach this request.
				if (noticeRequest == null) {
					noticeRequest = new NoticeRequest();
					noticeRequest.setCallback(checkPreviewNewsInterface);
				}
				noticeRequest.request(ModelApplication.instance);
				lastRequestTime = nowTime;
			}
		}
	}
}
