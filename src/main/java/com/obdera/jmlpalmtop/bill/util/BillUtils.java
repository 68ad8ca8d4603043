/*
 * Keeps one shared Vibrator, fetched lazily from the application context. launchSelector vibrates
 * for millis ms when the device has a vibrator. release cancels any vibration and drops the
 * reference, so the next launchSelector fetches it again.
 */
package com.obdera.jmlpalmtop.bill.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Description : 长按票据类别选中它时的触感反馈：震动 millis 毫秒；页面销毁时 release 停下并放掉震动器
 */

public class BillUtils {
    private static Vibrator vibrator;

    public static void launchSelector(Activity activity, int millis) {
        if (vibrator == null) {
            // Uses the application context so the static field does not hold on to the activity.
            vibrator = (Vibrator) activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }

    public static void release() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }
}
