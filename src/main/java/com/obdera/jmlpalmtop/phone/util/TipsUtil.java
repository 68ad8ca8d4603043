/*
 * Shows a toast centred on screen through the application context: short for success, long for
 * warnings.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 简短提示：成功或警告
 */
public class TipsUtil {

    public enum TipsType {
        SUCC, WARNING
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    public static void showTips(Context context, TipsType type, int messageResId) {
        showTips(context, type, context.getString(messageResId));
    }

    /** 成功提示短显，警告提示长显 */
    public static void showTips(Context context, TipsType type, String message) {
        // Any type other than SUCC, WARNING included, gets LENGTH_LONG.
        Toast toast = Toast.makeText(context.getApplicationContext(), message,
                type == TipsType.SUCC ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
