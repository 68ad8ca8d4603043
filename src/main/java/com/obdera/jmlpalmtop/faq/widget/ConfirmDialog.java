/*
 * A Dialog built on dialog_confirm whose message and button texts are filled in by setButtons
 * after construction.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 确认框：一句提示，“否”（R.id.no）与“是”（R.id.is）两个按钮，点哪个都交给同一个监听
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
    }

    public void setButtons(View.OnClickListener listener, String message, String noText, String isText) {
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        Button noButton = (Button) findViewById(R.id.no);
        Button isButton = (Button) findViewById(R.id.is);
        noButton.setText(noText);
        isButton.setText(isText);
        // Both buttons share this listener, which tells them apart by R.id.no or R.id.is and must
        // dismiss the dialog itself, because nothing in this class does.
        noButton.setOnClickListener(listener);
        isButton.setOnClickListener(listener);
    }
}
