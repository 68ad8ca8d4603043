/*
 * Picks the context for dialogs: the parent activity when getParent is non-null, otherwise the
 * activity itself.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.app.Activity;
import android.content.Context;

/**
 * 弹框用的 Context：嵌在父页面里的页面用父页面弹框，否则用页面自己
 */
public class DialogContextUtil {

    public static Context getDialogContext(Activity activity) {
        Activity parent = activity.getParent();
        return parent != null ? parent : activity;
    }
}
