/*
 * Collects a person's full name and an 18-character ID number, checks them locally, and posts them
 * with a signed form to a configured endpoint. On a success code it routes onward with the same
 * logic the skip link uses. The BaseActivity hooks set the layout, bind views and attach
 * listeners, and onClick dispatches submit, skip and the two clear buttons. navigateNext picks the
 * next screen from flags held in PageExtra: a phone-number screen, face verification or its
 * introduction, school selection, or the main page. Back, from the toolbar or the hardware key,
 * reopens LoginActivity and closes this screen.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.face.activity.FaceIntroduceActivity;
import com.obdera.jmlpalmtop.face.activity.FaceVerifyActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginIDNumberActivity extends BaseActivity {
    private EditText userNameInput;

    private EditText idNumberInput;

    private ImageView backButton;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            backToLogin();
        }
    };

    private RelativeLayout submitButton;

    private TextView skipView;

    private ImageView userDeleteButton;

    private ImageView idNumberDeleteButton;

    /**
     * Formatted once when the activity object is created, so the "time" field sent by
     * submitIdNumber is this creation time, not the moment of the tap.
     */
    private String currentDate = TimeUtil.format(new Date());

    /**
     * Sent unchanged as the "platformSource" form value.
     */
    private String platformSource = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21 or later; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.phone_login_id_number);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {
        userNameInput = findViewById(R.id.et_user_name);
        idNumberInput = findViewById(R.id.et_id_number);
        submitButton = findViewById(R.id.btn_submit);
        backButton = findViewById(R.id.iv_back);
        skipView = findViewById(R.id.tv_skip);
        userDeleteButton = findViewById(R.id.user_delete);
        idNumberDeleteButton = findViewById(R.id.id_number_delete);
        // When face verification is required the skip link is hidden, so the only way forward is a
        // successful submit.
        if (PageExtra.getIsNeedFace()) {
            skipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        backButton.setOnClickListener(backClickListener);
        // Submit, skip and both clear icons share the activity as listener and are told apart by
        // view id in onClick.
        submitButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        idNumberDeleteButton.setOnClickListener(this);
        userDeleteButton.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onFinishInit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here stops the default finish, so the user lands on a fresh
        // LoginActivity instead of whatever was beneath.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Checks run in order and stop at the first failure: empty name, then empty ID,
                // then ID format. Only when all three pass is the request sent.
                String userName = userNameInput.getText().toString().trim();
                String idNumber = idNumberInput.getText().toString().trim();
                if (userName.equals("")) {
                    showErrorToast(R.string.check_user_name);
                    return;
                } else if (idNumber.equals("")) {
                    showErrorToast(R.string.check_id_number);
                    return;
                } else if (!isValidIdNumber(idNumber)) {
                    showErrorToast(R.string.please_input_number);
                    return;
                }
                submitIdNumber(userName, idNumber);
                break;
            case R.id.tv_skip:
                navigateNext();
                break;
            case R.id.user_delete:
                userNameInput.setText("");
                break;
            case R.id.id_number_delete:
                idNumberInput.setText("");
                break;
        }
    }

    /**
     * Requires the whole string to be exactly 17 digits followed by a digit or X/x, because
     * matches() anchors both ends. "12345678901234567X" passes, while a 16-digit value or one with
     * an inner space fails. Trimming in onClick removes outer spaces first.
     */
    private boolean isValidIdNumber(String idNumber) {
        Pattern pattern = Pattern.compile("[0-9]{17}([0-9]|X|x)");
        Matcher matcher = pattern.matcher(idNumber);
        return matcher.matches();
    }

    //错误提示
    public void showErrorToast(int id) {
        ErrorToast errorToast = new ErrorToast(this);
        errorToast.setIcon(R.drawable.error_toast_icon).setMessage(id).show();
    }

    /**
     * Opens LoginActivity with a new intent and then finishes this screen, so this screen is not
     * left on the back stack.
     */
    public void backToLogin() {
        // 退出返回到登录页面
        Intent reLogin = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(reLogin);
        finish();
    }

    private void navigateNext() {
        new ActionRecorder(LoginIDNumberActivity.this).recordEvent("start");
        new ActionRecorder(LoginIDNumberActivity.this).submit();

        // A notify value of "0" sends the user to NewPhoneNumberActivity tagged as coming from
        // login, ahead of any face or school checks.
        if (PageExtra.getNotify().equals("0")) {
            Intent intentLogout = new Intent();
            intentLogout.putExtra("FORM_TAG", "login");
            intentLogout.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intentLogout);
        } else {
            // The face branch finishes and returns here, so the shared finish() at the end is not
            // reached a second time. FaceVerifyActivity is opened directly once the introduction
            // has been marked as not to be shown again.
            if (PageExtra.getIsNeedFace()) {
                if (PageExtra.getFaceIntroduceNotAgain()) {
                    Intent intentFaceVerify = new Intent(this, FaceVerifyActivity.class);
                    startActivity(intentFaceVerify);
                } else {
                    Intent faceIntroduce = new Intent(this, FaceIntroduceActivity.class);
                    startActivity(faceIntroduce);
                }
                finish();
                return;
            }
            // 是教师、学校老师且需要提示选择学校时，进入选择学校列表的页面，否则直接跳转到主页
            if (PageExtra.isTeacher() && PageExtra.isSchoolTea()
                    && PageExtra.isSelectSchoolHint()) {
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                ((ModelApplication) getApplicationContext()).getActivityStack()
                        .finishActivity(LoginActivity.class);
                Intent intentMainPage = new Intent();
                intentMainPage.putExtra("fromSplash", true);
                intentMainPage.setClass(this, MainActivity.class);
                startActivity(intentMainPage);
            }
        }
        finish();
    }

    private void submitIdNumber(String username, String idNumber) {
        // Final so that the anonymous request's getParams can return this same map as the POST
        // body.
        final Map<String, String> formData = new HashMap<>();

        Properties properties = BaseConfig.getInstance().getProperties();
        String version = AppInfo.getVersionName(this);

        // The signature input is uid, ID number, the PERSONAL_KEY property and ltime, concatenated
        // in that order. The same ltime is also sent as its own field so the server can rebuild
        // the string.
        String string = PageExtra.getUid() + idNumber
                + properties.getProperty("PERSONAL_KEY") +
                AppSettings.getInstance().getLtime();
        String pkey = SignUtil.sign(string);

        formData.put("ltime", AppSettings.getInstance().getLtime());
        formData.put("pkey", pkey);
        formData.put("platformSource", platformSource);
        formData.put("time", currentDate);
        formData.put("uid", PageExtra.getUid());
        formData.put("fullname", username);
        formData.put("username", PageExtra.getUserName());
        formData.put("idcard", idNumber);
        formData.put("version", version);

        String courseApi = properties.getProperty("courseapi");
        String updtenamecard = properties.getProperty("UPDTENAMECARD");

        // The form goes out as the body of a POST (getParams below), not in the URL.
        String requestUrl = courseApi + updtenamecard;
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.debug("request", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    // Only code "1" counts as success, and any other value shows a failure toast.
                    // A body that is not JSON or lacks "code" lands in the catch and is only
                    // logged.
                    if (code.equals("1")) {
                        navigateNext();
                        // navigateNext has already started the next screen at this point. When
                        // face verification is needed, the success toast is skipped.
                        if (PageExtra.getIsNeedFace()) {
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.info(SelectSchoolActivity.class.getSimpleName(), "JSONObject error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, so the user sees no message on this
                // path.
                Logger.info(SelectSchoolActivity.class.getSimpleName(), error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return formData;
            }
        };
        // Caching is off so every submit reaches the server.
        request.setShouldCache(false);
        BaseApplication.getInstance().addRequest(request);
    }
}
