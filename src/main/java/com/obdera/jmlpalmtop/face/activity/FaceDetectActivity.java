/*
 * Captures a face photo and runs it through two server calls: FaceView hands over the captured
 * bytes, which are saved to a file, then a Volley GET fetches upload parameters, an RxJava
 * Observable uploads the file on an IO thread, and the string it returns is sent with a second GET
 * to the face-verify endpoint. The `detecting` flag blocks another capture while this chain is
 * running. What happens next depends on `fromType` from the launching intent. With 1 the user goes
 * to MainActivity on success or to LoginIDNumberActivity once attempts run out; other values just
 * finish or offer an SMS-verification dialog. Callers go through start(), which asks for the
 * camera permission first.
 */
package com.obdera.jmlpalmtop.face.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obdera.frame.log.Logger;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.site.SiteConfig;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.image.ImageSaver;
import com.obdera.jmlpalmtop.face.FaceView;
import com.obdera.jmlpalmtop.face.upload.FaceUploadApi;
import com.obdera.jmlpalmtop.face.dialog.FaceRetryDialog;
import com.obdera.jmlpalmtop.face.entity.FaceUploadParamsBean;
import com.obdera.jmlpalmtop.face.entity.FaceValidateBean;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginIDNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;
import com.obdera.webcastgb.permison.PermissionHelper;
import com.obdera.webcastgb.permison.listener.PermissionListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import org.simple.eventbus.EventBus;

/**
 * description：用户获取人脸图像
 */

public class FaceDetectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True from the first accepted capture until a non-empty verification response arrives or the
     * background upload fails; while true, further captures from FaceView are ignored.
     */
    private boolean detecting = false;
    private FaceView faceView;
    /**
     * Sent as popupID on verification; it is "0" when the intent has none, and is forced to "0"
     * when fromType is 1.
     */
    private String popupId;
    /**
     * Value of the "from" extra, or -1 when it is absent; 1 selects the login branch in
     * submitFaceVerify, and its string form is sent as the verify "type".
     */
    private int fromType = -1;

    /**
     * Permission set passed to PermissionHelper; only the camera is requested.
     */
    private static final String[] cameraPermissions = new String[] {Manifest.permission.CAMERA};

    /**
     * Kept in a field so the retry callback can dismiss the dialog it belongs to.
     */
    private FaceRetryDialog retryDialog;

    /**
     * The activity is launched only after the camera permission is granted, with requestCame as
     * the request code, so the result comes back to the caller's onActivityResult.
     */
    public static void start(final Activity context, final int from, final int requestCame,
                             final String popupId) {
        // A null context is logged and returns without asking for any permission.
        if(context == null) {
            Logger.error("FaceDetectActivity", "start activity is null ");
            return;
        }

        // The launch runs inside the grant callback, so on denial nothing starts and only the
        // toast from requestCameraPermission appears.
        requestCameraPermission(context, new CameraGrantCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(context, FaceDetectActivity.class);
                intent.putExtra("from", from);
                intent.putExtra("popup_id", popupId);
                context.startActivityForResult(intent, requestCame);
            }
        });
    }

    /**
     * Single-method hook that lets start() defer the launch until permission is granted.
     */
    static interface CameraGrantCallback {
        void onGranted();
    }

    /**
     * Title and message are read from the application context before the request is made.
     */
    private static void requestCameraPermission (final Activity activity, final CameraGrantCallback callback) {
        String cameraRequestMessage = ModelApplication.getAppContext().getString(R.string.request_face_msg);
        String cameraRequestTitle = ModelApplication.getAppContext().getString(R.string.request_camera_title);
        PermissionHelper.requestPermissions(activity, new PermissionListener() {
            @Override
            public void onGranted() {
                // The callback fires only when both the activity and the callback are non-null.
                if (activity != null && callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onDenied() {
                // On denial a camera-failure toast is shown and the caller's screen stays as it
                // is.
                if (activity != null) {
                    ToastUtil.show(activity, R.string.open_camera_fail);
                }
            }
        }, cameraRequestTitle, cameraRequestMessage, cameraPermissions);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.face_detect_activity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to -1 for from and null for popup_id.
            fromType = intent.getIntExtra("from", -1);
            popupId = intent.getStringExtra("popup_id");
            // A null or empty popup id becomes "0", so popupID is never null in the verify URL
            // when the intent exists.
            if (TextUtils.isEmpty(popupId)) {
                popupId = "0";
            }
        }
    }

    @Override
    protected void findViews() {
        // The scan panel starts visible and the success panel hidden.
        faceView = (FaceView) findViewById(R.id.fv_face_detect);
        ((RelativeLayout) findViewById(R.id.rl_face_scan)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rl_face_success)).setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        faceView.setCallBack(new FaceView.FaceCallback() {
            /**
             * 拍摄完成回调
             */
            @Override
            public void onFaceCaptured(byte[] bytes) {
                FaceDetectActivity.this.onFaceCaptured(bytes);
            }
        });
    }

    /**
     * 人脸识别检测完成回调，上传人脸照片
     * @param bytes 人脸照片的 byte[]
     */
    private void onFaceCaptured(byte[] bytes) {
        // Any capture reported while a previous one is still being processed is dropped here.
        if (detecting) {
            return;
        }

        // Set before any work, so a second callback arriving in the meantime returns at the check
        // above.
        detecting = true;
        if (faceView != null) {
            // 开启扫描动画
            faceView.showScanAnimation();
            // 释放相机
            faceView.releaseCamera();
            // 开始上传图片获取图片上传参数
            onImageCaptured(bytes);
        }
    }


    /**
     * 构造图片识别结果URL
     * @param type：1：登录
     * @param faceUrl 上传成功后人脸照片地址
     * @param popupId 悬浮框Id
     */
    public String buildVerifyUrl(String type, String faceUrl, String popupId) {
        // Builds the GET URL for verification from BaseParams' common parameters plus the face
        // data; a fresh timestamp and random value are made on each call.
        String version = AppInfo.getVersionName(ModelApplication.context);
        String time = TimeUtil.formatDate(new Date());

        Map<String, String> map = new BaseParams().getParams();

        map.put("version", version);
        // A new random long is drawn for each request.
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", PageExtra.getLongTime());
        map.put("domain", BaseConfig.getInstance().getProperties().getProperty("domain"));
        String uid = PageExtra.getUid();
        // pkey is the encrypted concatenation of uid, the literal "1", the app version, the
        // formatted time, the PERSONAL_KEY3 property and AppSettings' sign key; the same version
        // and time strings are also sent in plain.
        map.put("pkey", EncryptUtils.encrypt(uid + "1" + version + time + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3") + AppSettings.getInstance().getSignKey()));

        map.put("userID", uid);
        map.put("type", type);
        map.put("faceUrl", faceUrl);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("popupID", popupId);

        // appendParams attaches the map to the base URL configured as FACE_VERIFY_URL.
        return StringUtils.appendParams(BaseConfig.getInstance().getConfig().getProperty("FACE_VERIFY_URL"), map);
    }


    public void onImageCaptured(byte[] data) {
        Logger.debug("faceDetect", "faceDetect");

        // Null or empty data produces no upload.
        if (data != null && data.length > 0) {
            // 获取照片路径
            String filePath = ImageSaver.saveImage(data, this);

            // If saving gives no path or the file is missing, the flow stops here without any
            // message.
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            // From here the chain continues asynchronously in uploadImage's Volley callbacks.
            uploadImage(file);

        }
    }


    /**
     * Second server call: sends the uploaded image reference for verification and routes the user
     * by the response code and remaining attempts.
     */
    private void submitFaceVerify(String type, String img, String popupId) {
        Response.Listener<String> response =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // An empty body returns before detecting is cleared and before the scan
                        // animation is stopped.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        // Done before parsing, so every later branch, including the failure
                        // dialog, starts with the scan stopped and the flag cleared.
                        detecting = false;
                        faceView.stopScanAnimation();
                        FaceValidateBean bean;
                        try {
                            // Unparseable JSON ends the screen with an error toast.
                            bean = new Gson().fromJson(response, FaceValidateBean.class);
                        } catch (JsonSyntaxException e) {
                            finishWithError(FaceDetectActivity.this, "图片识别失败");
                            return;
                        }

                        if (bean == null) {
                            return;
                        }

                        // Code 1 means success: for example fromType 1, as FaceVerifyActivity
                        // passes, opens MainActivity, and any other value just finishes back to
                        // the caller.
                        if (bean.getCode() == 1) {
                            if (fromType == 1) {
                                goToMain();
                            } else {
                                finish();
                            }
                        } else {
                            if (fromType == 1) {
                                // With attempts above zero, FaceView's failure dialog shows the
                                // server message.
                                if (bean.getFaceRemainingTimes() > 0) {
                                    faceView.showVerifyFailDialog(bean.getMsg());
                                } else {
                                    // At zero attempts in the login branch the user goes to
                                    // LoginIDNumberActivity and the server message appears as an
                                    // error toast.
                                    goToLoginIdNumber();
                                    showError(bean.getMsg());
                                }
                            } else {
                                if (bean.getFaceRemainingTimes() > 0) {
                                    faceView.showVerifyFailDialog(bean.getMsg());
                                } else {
                                    // Outside the login branch, exhausted attempts open the
                                    // SMS-verification dialog instead.
                                    showPhoneVerifyDialog();
                                    showError(bean.getMsg());
                                }
                            }
                        }

                        Log.d("TAGTEST", "error: ==" + response);
                    }
                };

        Response.ErrorListener listener =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley network or HTTP error ends the screen with an error toast.
                        finishWithError(FaceDetectActivity.this, "图片识别失败");
                    }
                };

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, buildVerifyUrl(type, img, popupId), response, listener);
        // Queued on the shared Volley queue, which by default delivers both listeners on the main
        // thread, so they may touch views.
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Shows the toast first, then finishes this activity.
     */
    private void finishWithError(Activity activity, String msg) {
        showError(msg);
        finish();
    }

    public void showError(String msg) {
        // Null, empty or whitespace-only text, e.g. "  ", falls back to a default failure message.
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            msg = "验证失败";
        }
        new ErrorToast(this)
                .setIcon(R.drawable.error_toast_icon)
                .setMessage(msg)
                .show();
    }
    public void showPhoneVerifyDialog() {
        // Title and button text are fixed here; the retry button is the dialog's only exit, since
        // FaceRetryDialog cannot be cancelled.
        retryDialog = new FaceRetryDialog(this, R.style.MyDialogStyle, "验证失败,开启短信验证", "短信验证", new FaceRetryDialog.RetryCallback() {
            @Override
            public void onRetry() {
                // Posts the event with the same string as tag, then dismisses the dialog and
                // closes this screen.
                EventBus.getDefault().post("PlayerPhoneVerifyDialog", "PlayerPhoneVerifyDialog");
                retryDialog.dismiss();
                finish();
            }
        });
        retryDialog.show();
    }

    /**
     * 跳转首页
     */
    private void goToMain() {
        ((ModelApplication) getApplicationContext()).getActivityStack().finishActivity(LoginActivity.class);
        // LoginActivity is removed from the app's activity stack first, then MainActivity starts
        // with fromSplash set to true; this activity is not finished here.
        Intent intent = new Intent();
        intent.putExtra("fromSplash", true);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }


    /**
     * 跳转身份证登录
     */
    private void goToLoginIdNumber() {
        ((ModelApplication) getApplicationContext()).getActivityStack().finishActivity(LoginActivity.class);
        // Same stack cleanup as goToMain; FORM_TAG "login" is passed on to LoginIDNumberActivity.
        Intent intent = new Intent();
        intent.putExtra("FORM_TAG", "login");
        intent.setClass(this, LoginIDNumberActivity.class);
        startActivity(intent);
    }



    /**
     * First server call: fetches upload parameters, uploads the file with them, then hands the
     * returned string to submitFaceVerify.
     */
    private void uploadImage(final File file) {
        Response.Listener<String> response =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("TAGTEST", "onResponse: ==" + response);

                        FaceUploadParamsBean bean;
                        try {
                            bean = new Gson().fromJson(response, FaceUploadParamsBean.class);
                        } catch (JsonSyntaxException e) {
                            finishWithError(FaceDetectActivity.this, "获取图片上传地址失败");
                            return;
                        }

                        // A null bean or a missing picParam stops the flow without a message.
                        if (bean == null) {
                            return;
                        }

                        FaceUploadParamsBean.PicParamBean picParam = bean.getPicParam();
                        if (picParam == null) {
                            return;
                        }

                        String fileServerUrl = picParam.getFileServerUrl();
                        String time = picParam.getTime();
                        String origin = picParam.getOrigin();
                        String securecode = picParam.getSecurecode();

                        // time, origin and securecode from the server response become the form
                        // parameters of the file upload.
                        WeakHashMap<String, String> paramsMap = new WeakHashMap<>();
                        paramsMap.put("time", time);
                        paramsMap.put("origin", origin);
                        paramsMap.put("securecode", securecode);


                        // Subscribing starts the upload on an IO thread; onNext and onError run on
                        // the main thread, so they can show toasts and start requests.
                        FaceDetectActivity.this.uploadInBackground(fileServerUrl, paramsMap, file)
                                .subscribe(new io.reactivex.Observer<String>() {
                                    @Override
                                    public void onNext(String s) {
                                        Log.d("TAGTEST", "onNext: == " + s);
                                        // An empty upload result ends the flow without
                                        // verification.
                                        if (TextUtils.isEmpty(s)) {
                                            return;
                                        }
                                        String popId = "0";
                                        // The login branch always verifies with popup id "0" and
                                        // overwrites the field too; other branches use the id from
                                        // the intent.
                                        if (fromType == 1) {
                                            popId = "0";
                                            FaceDetectActivity.this.popupId = "0";
                                        } else {
                                            popId = FaceDetectActivity.this.popupId;
                                        }
                                        // fromType is sent as the verify type, e.g. 1 becomes "1".
                                        String mFromType = String.valueOf(FaceDetectActivity.this.fromType);
                                        FaceDetectActivity.this
                                                .submitFaceVerify(mFromType, s, popId);
                                    }
                                    @Override
                                    public void onComplete() {
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        // An upload exception shows an error toast, finishes, and
                                        // clears the flag.
                                        finishWithError(FaceDetectActivity.this, "图片上传失败");
                                        detecting = false;
                                    }
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }
                                });
                    }
                };

        Response.ErrorListener listener =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure to fetch the parameters ends the screen with its own error
                        // toast.
                        finishWithError(FaceDetectActivity.this, "获取图片上传地址失败");
                    }
                };

        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, buildUploadParamsUrl(), response, listener);
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Wraps the blocking FaceUploadApi.upload call so it runs on Schedulers.io() and delivers its
     * one result or error on the Android main thread.
     */
    private Observable<String> uploadInBackground(String url, WeakHashMap<String, String> params, File file) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Skips the upload if the subscriber has already been disposed.
                if (emitter.isDisposed()) {
                    return;
                }

                String result;
                try {
                    result = FaceUploadApi.upload(url, params, file);
                } catch (Exception e) {
                    // An error that arrives after disposal is dropped instead of being sent to a
                    // disposed emitter.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onError(e);
                    return;
                }
                // On success exactly one value is emitted, then completion.
                emitter.onNext(result);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * URL for fetching upload parameters; pkey is the encrypted concatenation of "1", the version,
     * the time and a fixed suffix, and version and time are also sent in plain.
     */
    public String buildUploadParamsUrl() {
        String version = AppInfo.getVersionName(ModelApplication.context);
        String time = TimeUtil.formatDate(new Date());
        String pKey = EncryptUtils.encrypt("1" + version + time + "YOUR_SIGN_SALT");

        Map<String, String> map = new BaseParams().getParams();

        map.put("pkey", pKey);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("pkey", pKey);
        // siteID comes from SiteConfig; type is always "1" here.
        map.put("siteID", SiteConfig.getSiteId());
        map.put("version", version);
        map.put("type", "1");

        return StringUtils.appendParams(BaseConfig.getInstance().getConfig().getProperty("FACE_UPLOAD_PARAM_URL"), map);

    }


    @Override
    public void onClick(View v) {
        // Only the bar's left button is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.bar_left_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void release() {
        try {
            // 清除存储的图片
            String filePath;
            // The cache directory is used when external storage is not emulated, otherwise the
            // external storage root; the file name is temp.jpg either way.
            if (!Environment.isExternalStorageEmulated()) {
                filePath =
                        getCacheDir().getAbsolutePath()
                                + File.separator
                                + "temp.jpg";
            } else {
                filePath =
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator
                                + "temp.jpg";
            }

            File file = new File(filePath);
            // Deletes only if present; any exception is printed and swallowed, so release never
            // throws.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {

    }
}
