/*
 * BaseDialog pinned to the bottom of the screen that closes when the user taps outside it.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.view.Gravity;

/**
 * 从底部弹出的选择框
 */
public class SheetDialog extends BaseDialog {

    public SheetDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
    }
}
