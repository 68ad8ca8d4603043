/*
 * Builds the login screen on an Activity and wraps its widgets. The constructor sets the
 * phone_login layout and looks up the input fields and buttons. The other methods read and clear
 * the fields, move focus, show tips, toasts and a loading dialog, and hide the keyboard. The
 * context must be an Activity, and initListeners also needs it to implement View.OnClickListener,
 * because both casts are unchecked. The constructor must run before anything else, since every
 * field lookup happens there.
 */
package com.obdera.jmlpalmtop.phone.controller;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;

/**
 * 登录页的界面：设置登录页布局，持有用户名/密码输入框、删除按钮、密码显示切换和 logo，
 * 并负责提示、进度框和键盘。点击事件交给登录页（它实现 View.OnClickListener）。
 */
public class LoginView {

    private final Activity activity;
    public EditText userNameEdit;
    public EditText passwordEdit;
    public View userDeleteView;
    public View passwordDeleteView;
    public View passwordToggleView;
    private View logoView;
    private boolean progressShown;

    public LoginView(Context context) {
        // Throws ClassCastException for a context that is not an Activity, such as the application
        // context.
        this.activity = (Activity) context;
        // The layout must be set before the findViewById calls below, or they would all return
        // null.
        activity.setContentView(R.layout.phone_login);
        userNameEdit = (EditText) activity.findViewById(R.id.et_user_name);
        passwordEdit = (EditText) activity.findViewById(R.id.et_pw);
        userDeleteView = activity.findViewById(R.id.user_delete);
        passwordDeleteView = activity.findViewById(R.id.psw_delete);
        passwordToggleView = activity.findViewById(R.id.iv_eye);
        logoView = activity.findViewById(R.id.imageView1);
    }

    /**
     * 登录页的按钮点击都交给登录页的 onClick
     */
    public void initListeners() {
        // The activity is the single listener for all these buttons and tells them apart by view
        // id.
        View.OnClickListener listener = (View.OnClickListener) activity;
        int[] ids = {R.id.imageView1, R.id.login_btn_submit, R.id.iv_login_wechat, R.id.psw_delete,
                R.id.user_delete, R.id.login_sms, R.id.login_retrePsw, R.id.tv_privacy_policy,
                R.id.tv_terms_of_service};
        for (int id : ids) {
            // findViewById returns null for an id missing from the layout, so every id in the
            // array must exist in phone_login or this line throws.
            activity.findViewById(id).setOnClickListener(listener);
        }
    }

    /** 密码框的输入监听 */
    public void setTextWatcher(TextWatcher watcher) {
        passwordEdit.addTextChangedListener(watcher);
    }

    public void setUserNameFocusListener(View.OnFocusChangeListener listener) {
        userNameEdit.setOnFocusChangeListener(listener);
    }

    public void setPasswordFocusListener(View.OnFocusChangeListener listener) {
        passwordEdit.setOnFocusChangeListener(listener);
    }

    /**
     * 删除按钮只在对应输入框有内容时显示
     */
    public void refresh() {
        // Uses the trimmed user name, so a field holding only spaces hides its delete button.
        userDeleteView.setVisibility(getUserName().length() > 0 ? View.VISIBLE : View.GONE);
        // The password is not trimmed, so a single space still shows its delete button.
        passwordDeleteView.setVisibility(getPassword().length() > 0 ? View.VISIBLE : View.GONE);
    }

    public String getUserName() {
        // Leading and trailing spaces are removed: "  abc " becomes "abc".
        return userNameEdit.getText().toString().trim();
    }

    public String getPassword() {
        // Returned exactly as typed, with surrounding spaces kept, unlike getUserName.
        return passwordEdit.getText().toString();
    }

    public EditText getUserNameEdit() {
        return userNameEdit;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setTextColor(int color) {
        userNameEdit.setTextColor(color);
        passwordEdit.setTextColor(color);
    }

    public void focusUserName() {
        userNameEdit.requestFocus();
        // Puts the cursor after the last character so typing continues the existing name.
        userNameEdit.setSelection(userNameEdit.getText().length());
    }

    public void focusPassword() {
        passwordEdit.requestFocus();
    }

    public void clearUserName() {
        // Clearing the user name also empties the password field before focus returns to the user
        // name.
        userNameEdit.setText("");
        passwordEdit.setText("");
        focusUserName();
    }

    public void clearPassword() {
        passwordEdit.setText("");
        focusPassword();
    }

    /** 带图标的提示 */
    public void showTip(int iconResId, int messageResId) {
        new ErrorToast(activity).setIcon(iconResId).setMessage(messageResId).show();
    }

    public void showToast(int messageResId, int duration) {
        Toast.makeText(activity, messageResId, duration).show();
    }

    public void showProgress(String message) {
        // The flag lets dismissProgress skip the dismiss call when no dialog was shown through
        // this view, so repeated dismiss calls do nothing.
        progressShown = true;
        LoadingDialogUtil.show(activity, message);
    }

    public void dismissProgress() {
        if (progressShown) {
            progressShown = false;
            LoadingDialogUtil.dismiss(activity);
        }
    }

    /**
     * The caller passes the token of the window whose keyboard should close, as returned by a
     * view's getWindowToken. If the InputMethodManager is missing, the call is skipped.
     */
    public void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * Closes any loading dialog still open from showProgress, so call this when the screen goes
     * away.
     */
    public void release() {
        dismissProgress();
    }
}
