/*
 * Base for dialogs that draw their own content. The constructor removes the title and makes the
 * window background transparent; callers then set width, gravity and whether a tap outside
 * cancels.
 */
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自绘内容的对话框：无标题、窗口背景透明，由 setAttributes 定宽度和位置
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, which is why
        // this runs in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param width   窗口宽度（像素）
     * @param gravity 窗口位置，如 Gravity.CENTER
     */
    public void setAttributes(int width, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.gravity = gravity;
        // Writing the params back applies the new width and gravity even to a dialog that is
        // already showing.
        window.setAttributes(lp);
    }

    /**
     * @param cancelOnTouchOutside 点对话框外面是否关闭
     */
    public void setAttributes(int width, int gravity, boolean cancelOnTouchOutside) {
        setAttributes(width, gravity);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
