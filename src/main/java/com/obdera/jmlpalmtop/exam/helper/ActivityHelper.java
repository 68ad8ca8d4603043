/*
 * Provides one static entry point that receives an activity and leaves it unchanged.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.app.Activity;

public class ActivityHelper {
    public static void prepare(Activity activity) {
    }
}
