/*
 * Full-screen, centred message dialog. The text given to the constructor is shown in the title
 * view, and the single confirm button, or a tap outside, closes the dialog. The window and views
 * are set up in the BaseDialog initLayout and initViews hooks.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 功能：密码错误提示框
 *
 */
public class PasswordErrorDialog extends BaseDialog {

    private boolean flag = false;
    String message = "";

    public PasswordErrorDialog(Context context, int theme, String letterTitle) {
        super(context, theme);
        // Kept until bindViews puts it into the title view, so the text must be supplied at
        // construction.
        this.message = letterTitle;
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.dialog_password_error_message);
    }

    @Override
    public void initViews() {
        // Match-parent width and height with centre gravity and the mystyle animation.
        Window window = this.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        bindViews();
        this.setCanceledOnTouchOutside(true);

    }

    private void bindViews() {
        ((TextView) findViewById(R.id.sure_tv)).setOnClickListener(clickListener);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText(message);
    }

    private TextView titleView;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the confirm id is handled, since this listener is attached to that one view.
            switch (v.getId()) {
                // 确定
                case R.id.sure_tv:
                    confirm();
                    break;
            }
        }
    };

    private void confirm() {
        this.dismiss();
    }

}
