/*
 * Dialog with a single retry button whose click is forwarded to a RetryCallback. initWindow sets
 * the width to two thirds of the display, centres the window and binds the button. It fills in the
 * optional title and button text, and turns off cancelling by back key or outside touch, so the
 * user can only leave through the button.
 */
package com.obdera.jmlpalmtop.face.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

public class FaceRetryDialog extends BaseDialog {

    private RetryCallback callback;
    private String title;
    private String retryText;

    /**
     * Without a title or button text, the layout's own texts stay in place.
     */
    public FaceRetryDialog(Context context, int style, FaceRetryDialog.RetryCallback callback) {
        super(context, style);
        this.callback = callback;
    }

    public FaceRetryDialog(Context context, int style, String title, String retrytext, FaceRetryDialog.RetryCallback callback) {
        super(context, style);
        this.callback = callback;
        this.title = title;
        this.retryText = retrytext;
    }

    @Override
    public void inflateLayout() {
        setContentView(R.layout.face_dialog_layout);
    }

    @Override
    public void initWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置宽度
        WindowManager m = this.getWindow().getWindowManager();
        // Integer math truncates: a display 1000 pixels wide gives 2000 / 3 = 666.
        params.width = m.getDefaultDisplay().getWidth() * 2 / 3;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // retryListener is a field whose initializer runs before any constructor body, so it is
        // already set here.
        bindRetryListener();
        fillTexts();
        this.setCanceledOnTouchOutside(false);// 不能通过点击外部空白处取消
        this.setCancelable(false);// 不能通过返回键取消
    }

    private void fillTexts() {
       // Null or empty strings skip setText, leaving the layout's text.
       if (!TextUtils.isEmpty(title)){
           ((TextView)this.findViewById(R.id.tv_face_title)).setText(title);
       }
       if (!TextUtils.isEmpty(retryText)){
           ((TextView)this.findViewById(R.id.tv_face_retry)).setText(retryText);
       }

    }

    private void bindRetryListener() {
        this.findViewById(R.id.tv_face_retry).setOnClickListener(retryListener);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (retryListener == null)
                return;
            if (v.getId() == R.id.tv_face_retry) {
                // Only calls the callback; dismissing is left to it, as showPhoneVerifyDialog
                // does.
                callback.onRetry();
            }
        }
    };

    /**
     * 重试回调
     *
     */
    public interface RetryCallback {

        /**
         * Called on each tap of the retry button while the dialog is showing.
         */
        void onRetry();

    }
}
