package com.obdera.jmlpalmtop.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.callback.Callback;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.fragment.ModifyFragment;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalInfoFragment;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

/**
 * Edits one item of the personal data (extra "personalInfo") or the password (extra
 * "modifyPassword"), in ModifyFragment. A changed item goes back to the caller as "personalInfo";
 * after a new password the user logs in again.
 */
public class PersonalModifyActivity extends BaseActivity implements Callback<PersonalInfoFragment.PersonalInfo> {

    public PersonalInfoFragment.PersonalInfo personalInfo;
    private boolean modifyPassword;
    private TextView rightButton;

    @Override
    protected void init() {
        setContentView(R.layout.activity_personal_modify);
        modifyPassword = getIntent().getBooleanExtra("modifyPassword", false);
        personalInfo = (PersonalInfoFragment.PersonalInfo) getIntent().getSerializableExtra("personalInfo");
        if (personalInfo == null) {
            // The password page keeps its result here too.
            personalInfo = new PersonalInfoFragment.PersonalInfo("密码", null, 0, 0);
            modifyPassword = true;
        }
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, modifyPassword ? "修改密码" : "修改" + personalInfo.title);
        rightButton = (TextView) findViewById(R.id.bar_right);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.personal_modify_container, new ModifyFragment()).commit();
    }

    public boolean isModifyPassword() {
        return modifyPassword;
    }

    /**
     * The title bar's right button, shown for ModifyFragment's save.
     */
    public TextView getRightButton() {
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /**
     * Activity's onStart, public because Callback (a DataCallback) also names an onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(PersonalInfoFragment.PersonalInfo info) {
        if (modifyPassword) {
            // ModifyFragment has cleared the login: log in again with the new password.
            Toast.makeText(context, "密码修改成功，请重新登录", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            data.putExtra("personalInfo", info);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(context, TextUtils.isEmpty(message) ? "修改失败" : message, Toast.LENGTH_SHORT).show();
    }
}
