/*
 * Vibrates for a stored lesson reminder when a broadcast with cmd "clock" arrives. The id extra
 * selects a ClockData row from SyllabusDao, and a missing row, a lesson date other than today, an
 * isopen value other than 1 or a clock time other than the current minute each end the call
 * quietly.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.format.Time;

import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.simplelib.util.DateUtils;

import java.util.Date;

public class ProcessAlarmReceiver extends BroadcastReceiver {
	private Vibrator vibrator;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String cmd = intent.getStringExtra("cmd");
			if ("clock".equals(cmd)) {
				int clockId = intent.getIntExtra("id", 0);
				ClockData clockData = SyllabusDao.getClock(clockId);
				if (clockData == null) {
					return;
				}
				String date = clockData.getLessonDate();
				String today = DateUtils.formatDay(new Date());
				if (!today.equals(date)) {
					return;
				}
				int open = clockData.getIsopen();
				if (open != 1) {
					return;
				}
				Time calendar = new Time();
				calendar.setToNow();
				int hour = calendar.hour;
				int minute = calendar.minute;
				// Hours and minutes are zero-padded, so 7:05 becomes "07:05"; the stored clock
				// time must match this text exactly, so a broadcast that arrives in any other
				// minute does nothing.
				String nowHour = hour < 10 ? "0" + hour : hour + "";
				String nowMinute = minute < 10 ? "0" + minute : minute + "";
				String nowTime = nowHour + ":" + nowMinute;
				if (nowTime.equals(clockData.getClockTime())) {
					vibrator = (Vibrator) context
							.getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = { 100, 200, 100, 200 };
					vibrator.vibrate(pattern, 1);
					vibrator.vibrate(5000l);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
