/*
 * Shows a tip dialog the user can leave only through its confirm button, because cancelling is
 * disabled. The confirm click dismisses the dialog, then passes the no-tip checkbox state to the
 * listener given at construction. Remembering that choice is left to the listener.
 */
package com.obdera.jmlpalmtop.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.obdera.jmlpalmtop.R;

/**
 * Description : 进入票据详情时的操作提示；“知道了”关掉对话框，并告诉 listener 是否勾了“不再提示”
 */

public class BillTipDialog extends Dialog {
    private final OnTipConfirmListener listener;

    public BillTipDialog(Context context, int theme, OnTipConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_tip_dialog);
        // The back key and outside touches do not close the dialog, so the confirm click is its
        // only way out.
        setCancelable(false);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.cb_no_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The checkbox is read after dismiss, and the view still holds the state the
                    // user left it in.
                    listener.onConfirm(checkBox.isChecked());
                }
            }
        });
    }

    public interface OnTipConfirmListener {
        void onConfirm(boolean isCheck);
    }
}
