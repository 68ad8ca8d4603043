/*
 * Builds a dialog with one message line and confirm and cancel buttons. Its views are looked up
 * only in onCreate, which runs when the dialog is first shown or created. Until then views is
 * null: getViews returns null, and both set...Listener methods throw a NullPointerException.
 * Callers therefore show the dialog first, then set the text through getViews and attach the
 * listeners. Neither button dismisses the dialog by itself, so the listeners must do it.
 */
package com.obdera.jmlpalmtop.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * Description : 确认对话框：一行提示、确定与取消两个按钮；控件在 show 之后（onCreate 里）才有，
 * 所以 getViews 与两个 set...Listener 要在 show 之后调用
 */

public class ConfirmDialog extends Dialog {
    private ConfirmDialogViews views;

    public ConfirmDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_confirm_dialog);
        views = new ConfirmDialogViews();
        views.messageText = (TextView) findViewById(R.id.tv_message);
        views.confirmButton = (TextView) findViewById(R.id.tv_confirm);
        views.cancelButton = (TextView) findViewById(R.id.tv_cancel);
    }

    public ConfirmDialogViews getViews() {
        return views;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        views.confirmButton.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        views.cancelButton.setOnClickListener(listener);
    }

    /**
     * Plain holder with public fields, so callers set text and state on the views directly.
     */
    public static class ConfirmDialogViews {
        public TextView messageText;
        public TextView confirmButton;
        public TextView cancelButton;
    }
}
