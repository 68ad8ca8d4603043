/*
 * Implements password recovery as two pages swapped inside one container. On the first page the
 * user types an account. FIND_PASSWORD_CODE is sent, and only when it succeeds is the account
 * stored and the reset page inflated in place of the first. The reset page collects the code and
 * the new password twice, checks them locally, then posts RESET_PASSWORD with the stored account.
 * The activity closes once the reset succeeds.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.AccountInputHolder;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ResetPasswordHolder;
import com.obdera.jmlpalmtop.phone.util.ServerCall;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码: first the account, for which the server sends a code to the bound phone
 * (FIND_PASSWORD_CODE); then the code and the new password twice (RESET_PASSWORD).
 */
public class RetrievePasswordActivity extends BaseActivity {

    private ViewGroup container;
    private AccountInputHolder accountHolder;
    private ResetPasswordHolder resetHolder;
    private EditText codeEdit;
    /**
     * Set only after FIND_PASSWORD_CODE succeeds, so the reset request uses the account the code
     * was sent for, even if the first field was later edited.
     */
    private String account;
    /**
     * One ServerCall instance is shared by both requests of this screen.
     */
    private final ServerCall server = new ServerCall(this);

    @Override
    protected void init() {
        setContentView(R.layout.activity_retrieve_password);
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "找回密码");
        container = (ViewGroup) findViewById(R.id.retrieve_container);
        accountHolder = new AccountInputHolder(context);
        container.addView(accountHolder.getRootView());
    }

    @Override
    protected void initListeners() {
        final TextView nextButton = accountHolder.getNextButton();
        // setOnClickListener makes the view clickable, so setClickable(false) must come after it
        // or the button would start out enabled.
        nextButton.setOnClickListener(this);
        // The next button works only once an account is typed.
        nextButton.setClickable(false);
        accountHolder.getAccountEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: "  " trims to length 0 and leaves the
                // button disabled.
                nextButton.setClickable(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == accountHolder.getNextButton()) {
            requestCode(accountHolder.getAccountText());
        } else if (resetHolder != null && v == resetHolder.getSaveButton()) {
            submitNewPassword();
        }
    }

    /**
     * Asks the server to send a code to the phone bound to the account.
     */
    private void requestCode(final String username) {
        // A second check on the account, since the click reaches here whenever the button is
        // clickable.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.login_input_username, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        server.getOnce("FIND_PASSWORD_CODE", params, new ServerCall.Answer("获取验证码失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                account = username;
                showResetPage(json.optString("mobilePhone"));
            }
        });
    }

    /**
     * Second page: where the code went, the code field and the two new-password rows.
     */
    private void showResetPage(String maskedPhone) {
        // The account page is removed, so from here on only the reset page's views receive clicks.
        container.removeAllViews();
        View page = View.inflate(context, R.layout.retrieve_password_reset, null);
        container.addView(page);
        ((TextView) page.findViewById(R.id.retrieve_phone_tip)).setText(
                "验证码已发送至账号 " + account + " 绑定的手机 " + maskedPhone);
        codeEdit = (EditText) page.findViewById(R.id.retrieve_code);
        resetHolder = new ResetPasswordHolder(context);
        ((ViewGroup) page.findViewById(R.id.retrieve_password_rows)).addView(resetHolder.getRootView());
        // Rows 0 and 1 are the new password and its confirmation, read at those indices in
        // submitNewPassword.
        for (int i = 0; i < 2; i++) {
            ResetPasswordHolder.PasswordItem item = resetHolder.getPasswordItem(i);
            item.bindEyeToggle(null);
            item.bindFocusListener(null);
            item.setDeleteClickListener(null);
            item.bindTextWatcher(null);
        }
        resetHolder.getSaveButton().setOnClickListener(this);
    }

    private void submitNewPassword() {
        final String code = codeEdit.getText().toString().trim();
        String password = resetHolder.getPasswordItem(0).passwordEdit.getText().toString().trim();
        String confirm = resetHolder.getPasswordItem(1).passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, R.string.check_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the trimmed length is checked here: "abc12" (5) is rejected, "abc123" (6) passes,
        // and 16 characters are rejected.
        if (password.length() < 6 || password.length() > 15) {
            Toast.makeText(context, "新密码由6～15位数字或字母组成", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming both, so "abc123 " and "abc123" count as the same.
        if (!password.equals(confirm)) {
            Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", account);
        params.put("verifycode", code);
        params.put("passwd", password);
        server.postOnce("RESET_PASSWORD", params, new ServerCall.Answer("重置密码失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                Toast.makeText(context, "密码已重置，请用新密码登录", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
