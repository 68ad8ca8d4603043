package com.obdera.jmlpalmtop.phone.ui;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdera.jmlpalmtop.R;

/**
 * Login password field: a tap on the eye shows the typed password, a second tap hides it again.
 */
public class LoginInputHelper {

    private Context context;
    private boolean passwordShown = false;

    public LoginInputHelper(Context context) {
        this.context = context;
    }

    /**
     * The password starts hidden; each tap on toggleView flips it and keeps the cursor at the end.
     */
    public void bind(final View toggleView, final EditText passwordEdit) {
        passwordShown = false;
        showState(toggleView, passwordEdit);
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordShown = !passwordShown;
                showState(toggleView, passwordEdit);
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });
    }

    private void showState(View toggleView, EditText passwordEdit) {
        passwordEdit.setTransformationMethod(passwordShown
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        toggleView.setSelected(passwordShown);
        if (toggleView instanceof ImageView) {
            ((ImageView) toggleView).setImageResource(passwordShown
                    ? R.drawable.password_invisble_selector : R.drawable.password_visible_selector);
        }
    }
}
