/*
 * Shows up to two of the user's bound devices as radio choices and passes the chosen one, together
 * with login details received from the caller, on to LogoutDeviceVerifyActivity. initData copies
 * the intent extras into fields and starts loadDeviceList, which posts a signed request and fills
 * the radio buttons from the response. onViewClicked reads the selection back by index into
 * deviceList, so it depends on that list having been loaded and matching what the buttons show.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.DeviceBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDeviceActivity extends BaseActivity {

    @BindView(R.id.rb_selected_1)
    RadioButton rbSelected1;
    @BindView(R.id.rb_selected_2)
    RadioButton rbSelected2;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.bar_title)
    TextView barTitle;
    @BindView(R.id.bar_left)
    TextView barLeft;
    /**
     * Set from the server response. Index 0 backs rbSelected1 and index 1 backs rbSelected2.
     */
    private List<DeviceBean.DeviceListBean> deviceList;
    private String selectedDeviceId;
    private String selectedDeviceStat;
    private String userId;
    private String username;

    private String mobilePhone;
    private String verifyCode;
    private String userAccount;
    private String password;
    private String type;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_logout_device);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // The extra keys read here differ from some sent on: "uid" is forwarded as "userID", while
        // "userName" and "userPsw" keep their keys.
        verifyCode = getIntent().getStringExtra("code");
        userId = getIntent().getStringExtra("uid");
        username = getIntent().getStringExtra("username");
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        userAccount = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("userPsw");
        type = getIntent().getStringExtra("type");

        // The device request starts only after the extras are read, because its getParams needs
        // userId.
        barTitle.setText("更换设备");
        loadDeviceList();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initOther() {

    }

    @Override
    protected void onFinishInit() {

    }

    private void loadDeviceList() {
        // The loading dialog is dismissed in both the success and error listeners, so it closes
        // whatever the outcome.
        LoadingDialogUtil.show(context);
        String courseapi = BaseConfig.getInstance().getProperties().getProperty("courseapi");
        String deviceListPath = BaseConfig.getInstance().getProperties().getProperty("DEVICELIST");
        String String = courseapi + deviceListPath;

        StringRequest request = new StringRequest(Request.Method.POST, String, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LoadingDialogUtil.dismiss(context);
                Logger.info(tag, s);
                try {
                    // Parsing to JSONObject first acts as a format check. A non-JSON body throws
                    // JSONException and shows the generic failure toast before Gson is tried.
                    JSONObject jsonObject = new JSONObject(s);

                    if (s != null) {
                        DeviceBean deviceBean = new Gson().fromJson(s, DeviceBean.class);
                        if (deviceBean.getCode().equals("1")) {
                            deviceList = deviceBean.getDeviceList();
                            if (deviceList != null && deviceList.size() != 0) {

                                // With one device the second button is made INVISIBLE, so it keeps
                                // its space in the layout. With two or more devices only the first
                                // two are shown, and further entries are not offered.
                                if (deviceList.size() == 1) {
                                    rbSelected2.setVisibility(View.INVISIBLE);
                                    rbSelected1.setVisibility(View.VISIBLE);
                                    rbSelected1.setText(deviceList.get(0).getMname());
                                } else {
                                    rbSelected1.setVisibility(View.VISIBLE);
                                    rbSelected1.setText(deviceList.get(0).getMname());
                                    rbSelected2.setVisibility(View.VISIBLE);
                                    rbSelected2.setText(deviceList.get(1).getMname());
                                }
                            } else {
                                // A success code with a null or empty list is reported as a failed
                                // device-list fetch.
                                Toast.makeText(context, "设备列表获取失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // For any code other than "1" the server's own message is shown.
                            Toast.makeText(context, deviceBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LoadingDialogUtil.dismiss(context);
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // getParams runs when the request is sent, so the timestamp and signature are
                // computed at send time, not when loadDeviceList was called.
                String format = TimeUtil.format(new Date());
                String time = AppSettings.getInstance().getLoginKey();

                // userId + 1 is string concatenation, so "1" is appended as text: a uid of "42"
                // makes the string start "421", followed by the version, time, PERSONAL_KEY value
                // and login key. A null userId gives "null1". The signed input uses the login key,
                // while the "ltime" field carries getLtime.
                String string = userId + 1 + AppInfo.getVersionName(context) + format + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY") + time;
                String pkey = EncryptUtils.encrypt(string);
                map.put("ltime", AppSettings.getInstance().getLtime());
                map.put("pkey", pkey);
                map.put("platformSource", "1");
                map.put("appname", "1");
                map.put("time", format);
                map.put("userID", userId);
                map.put("version", AppInfo.getVersionName(context));

                return map;
            }
        };
        BaseApplication.getInstance().addRequest(request);
    }

    @OnClick({R.id.bar_left, R.id.rl_btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.rl_btn_next:
                // Nothing is sent until one button is checked. If both report checked, the first
                // device wins.
                if (!rbSelected1.isChecked() && !rbSelected2.isChecked()) {
                    Toast.makeText(context, "请先选择要解绑的设备", Toast.LENGTH_SHORT).show();
                } else {
                    if (rbSelected1.isChecked()) {
                        selectedDeviceId = deviceList.get(0).getId();
                        selectedDeviceStat = deviceList.get(0).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), selectedDeviceId);
                    } else if (rbSelected2.isChecked()) {
                        // rbSelected2 is only made visible with a name in the branch where the
                        // list holds two or more entries.
                        selectedDeviceId = deviceList.get(1).getId();
                        selectedDeviceStat = deviceList.get(1).getStat();
                        Log.e(LogoutDeviceActivity.class.getSimpleName(), selectedDeviceId);
                    }

                    // The verify screen gets all the caller data this screen received, plus the
                    // chosen device's id and stat.
                    Intent intent = new Intent(this, LogoutDeviceVerifyActivity.class);
                    intent.putExtra("userID", userId);
                    intent.putExtra("username", username);
                    intent.putExtra("mobilePhone", mobilePhone);
                    intent.putExtra("id", selectedDeviceId);
                    intent.putExtra("stat", selectedDeviceStat);
                    intent.putExtra("code", verifyCode);
                    intent.putExtra("userName", userAccount);
                    intent.putExtra("userPsw", password);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
        }
    }
}
