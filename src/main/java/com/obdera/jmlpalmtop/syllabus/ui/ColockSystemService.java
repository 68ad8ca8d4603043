/*
 * Service that turns the clocks from SyllabusDao into daily repeating wake-up alarms. Each start
 * command walks the clocks and builds for each a broadcast PendingIntent keyed by the clock id; a
 * clock with isopen 1 is set for the next occurrence of its HH:mm time, any other is cancelled. On
 * API 26+ it runs in the foreground with a minimal notification on its own channel, and when
 * destroyed it restarts itself with its last start intent unless that intent carried stop="stop".
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.frame.log.Logger;

import java.util.Calendar;

/**
 * 后台服务, 设置课程闹钟
 */
public class ColockSystemService extends Service {
    AlarmManager alarmManager;
    /**
     * Only the PendingIntent built last in scheduleClocks is kept, and it is the one onDestroy
     * cancels.
     */
    PendingIntent pendingIntent;
    /**
     * The latest start intent, reused in onDestroy to restart the service.
     */
    Intent startIntent;
    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // On API 26+ the service is restarted with startForegroundService, which expects
                // startForeground soon after; any exception here is only printed.
                startForeground(557, buildNotification());  // 也只在API 26+上才有效
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.info("dmh","ColockSystemService-onCreate");
        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        super.onCreate();
    }

    private Notification buildNotification() {
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= 26) {
            final String CHANNEL_ID = "com.obdera.jmlpalmtop.phone.ColockSystemService.Channel";
            // Creating a channel whose id already exists does not add a duplicate, so running this
            // on each onCreate is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .build();
        }
        return notification;
    }

    //启动闹钟
    public void scheduleClocks() {
        Logger.info("dmh","ColockSystemService-startClock");
        for (ClockData clock : SyllabusDao.getOpenClocks()) {
            if(clock != null) {
                Intent intent = new Intent("com.obdera.jmlpalmtop.syllabus.service.action.PROCESS_ALARM");
                // From API 26 an implicit broadcast reaches a manifest receiver only when aimed at its package.
                intent.setPackage(getPackageName());
                // Action, package and request code here must match those CourseActivity uses when
                // deleting a clock, or its cancel will not find this alarm.
                intent.putExtra("cmd", "clock");
                intent.putExtra("id", clock.getId());
                // The clock id as request code keeps one PendingIntent per clock; with flags 0 an
                // equal intent and code return the existing one, so rescheduling replaces the
                // alarm rather than adding another.
                pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),clock.getId(), intent, 0);
                if (clock.getIsopen() == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(System.currentTimeMillis());
                    // Clock time is "HH:mm"; e.g. "07:50" sets today's calendar to 07:50:00.000.
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock.getClockTime().split(":")[0]));
                    cal.set(Calendar.MINUTE, Integer.parseInt(clock.getClockTime().split(":")[1]));
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    long nextTime = 0;
                    // A time already past today moves one day on; at 08:00 a 07:50 clock first
                    // fires tomorrow at 07:50, then every 24 hours.
                    if (cal.getTimeInMillis() >= System.currentTimeMillis()) {
                        nextTime = cal.getTimeInMillis();
                    } else {
                        nextTime = cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
                    }

                    if(null != alarmManager) {
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime, AlarmManager.INTERVAL_DAY, pendingIntent);
                    } else {
                        alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, nextTime, AlarmManager.INTERVAL_DAY, pendingIntent);
                    }
                }
                else {
                    alarmManager.cancel(pendingIntent);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startIntent=intent;
        //启动闹钟
        scheduleClocks();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmManager!=null&&pendingIntent!=null){
            alarmManager.cancel(pendingIntent);
        }
        if(null!=startIntent){
            String stop=startIntent.getStringExtra("stop");
            Logger.debug("SystemService111","stop---------------"+stop);
            // Any start intent without stop="stop" makes the service relaunch itself here, so
            // stopping for good needs a final start carrying that extra.
            if (stop==null||!stop.equals("stop")){
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(startIntent);
                } else {
                    startService(startIntent);
                }

            }
        }
    }
}
