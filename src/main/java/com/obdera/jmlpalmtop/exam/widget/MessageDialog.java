/*
 * Shows a dialog with a spinner and one text line beside it; setMessage changes the text, and
 * touches outside the dialog do not dismiss it.
 */
package com.obdera.jmlpalmtop.exam.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进行中提示框：转圈与一句话（如“正在提交...”），不可点外面关闭
 */
public class MessageDialog extends Dialog {

    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        // Left padding only, to space the text away from the spinner.
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setTextColor(Color.BLACK);
        root.addView(messageView);
        setContentView(root);
        // Only outside taps are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
