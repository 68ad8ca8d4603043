/*
 * Runs the sign-in screen: each resume builds a new SignDataLoader, looks up the current syllabus
 * and asks the server for its sign type, and requests the sign list. The list reply is parsed into
 * studentList, sorted and passed to the Handler, which shows either the grid or an empty state. A
 * tap on the sign button finds the selected sign type. Type 1 runs an IP check and then the sign
 * request, and types 2 and 3 open the number or gesture screen. A successful sign sends a
 * "signInMessage" broadcast, and the receiver answers it by reloading the list.
 */
package com.obdera.jmlpalmtop.sign;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.storage.SpUtil;
import com.obdera.jmlpalmtop.check.data.service.CheckRecordHelper;
import com.obdera.jmlpalmtop.phone.controller.ResultCallback;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingDialog;
import com.obdera.jmlpalmtop.sign.adapter.SignStudentAdapter;
import com.obdera.jmlpalmtop.sign.entity.SignTypInfo;
import com.obdera.jmlpalmtop.sign.entity.Student;
import com.obdera.jmlpalmtop.sign.loader.SignDataLoader;
import com.obdera.jmlpalmtop.sign.iview.activity.GestureSignActivity;
import com.obdera.jmlpalmtop.sign.iview.activity.NumberSignActivity;
import com.obdera.jmlpalmtop.sign.view.EmptyStateView;
import com.obdera.jmlpalmtop.sign.view.SignTipView;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    /** 本页面logTAG */
    private static String TAG = "SIGN";

    /** 标题 */
    private TextView titleView;
    /** 标题栏左右按钮 */
    private TextView leftButton, rightButton;
    /** 签到按钮 */
    private TextView signButton;
    /** 签到空状态 */
    private EmptyStateView emptyStateView;
    /** 信息提示View */
    private SignTipView signTipView;
    /** 签到相关数据请求 */
    private SignDataLoader signDataLoader;
    /** 提示显示的区域 */
    private RelativeLayout toastContainer, listContainer;
    /**
     * Hidden in findViews and made visible only when a sign-list reply is handled.
     */
    private LinearLayout signBanner;
    /** 签到后布局文字显示 */
    private TextView signDescView;
    /** 学生信息 */
    private Student student;
    /** 加载对话框 */
    private LoadingDialog loadingDialog;
    /** 学生列表 */
    private List<Student> studentList = new ArrayList<Student>();
    /** 签到适配器 */
    private SignStudentAdapter signAdapter;
    /** 当前用户是否已签到 */
    private boolean hasSigned = false;
    /** 获取签到方式 */
    CheckRecordHelper checkRecordHelper = new CheckRecordHelper();

    private Intent signIntent;

    /**
     * Compared with the stored "syllabus_id" when the sign button is tapped, and passed as
     * "syllabusID" to the number and gesture screens.
     */
    private String syllabusId;

    /**
     * Filled asynchronously by the sign-type query and null until it answers; while it is null the
     * click handler finds no sign type and starts nothing.
     */
    private SignTypInfo signTypeInfo;
    private SyllabusInfo syllabusInfo;

    /** 签到成功广播（签到、数字或手势签到发出）：重新加载签到列表 */
    private BroadcastReceiver signInReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The loader reports to whichever sign-list callback it holds, which is loadCallback
            // as set in onResume.
            signDataLoader.requestSignList(activity);
        }
    };

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.sign_activity_layout); // 签到主页面布局
    }

    /**
     * Reads the current syllabus from local data, shows a toast and stops if there is none, and
     * stops silently when its id is empty. Otherwise it queries the sign type on the io scheduler
     * and handles the reply on the main thread.
     */
    private void loadSyllabusInfo() {
        syllabusInfo = SenceDataOps.getCurrentSyllabus(this);
        if (syllabusInfo == null || "null".equals(syllabusInfo)) {
            ToastUtil.show(activity, "未到上课时间");
            return;
        }
        syllabusId = syllabusInfo.getSyllabusID();
        if (syllabusId == null || "null".equals(syllabusId) || "".equals(syllabusId)) {
            return;
        }
        // The subscription is added to a disposable local to this call.
        io.reactivex.disposables.CompositeDisposable mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

        mCompositeDisposable.add(checkRecordHelper.querySignType(syllabusId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                // string() reads the whole response body at once, which is why the callback may
                // throw and is declared with throws Exception.
                String info = responseBody.string();
                // fastjson maps the JSON into SignTypInfo; its code and msg drive the toast, and
                // signTypeList is read later by the click handler.
                signTypeInfo = com.alibaba.fastjson.JSON.parseObject(info, SignTypInfo.class);
                if (1 != signTypeInfo.code) {
                    ToastUtil.show(SignInActivity.this, signTypeInfo.msg);
                } else {
                    ToastUtil.show(SignInActivity.this, signTypeInfo.msg);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure of the query, network or parsing, is shown as the throwable's text.
                ToastUtil.show(SignInActivity.this, throwable.toString());
            }
        }));

    }

    @Override
    @SuppressLint("NewApi")
    protected void findViews() {
        signBanner = (LinearLayout) findViewById(R.id.sign_banner);
        signDescView = (TextView) findViewById(R.id.tv_sign_desc);
        // Banner and sign button stay hidden until handleLoadResponse shows them, so the user
        // cannot sign before the list has loaded.
        signBanner.setVisibility(View.GONE);
        // 签到按钮
        signButton = (TextView) findViewById(R.id.sign);
        signButton.setVisibility(View.GONE);
        toastContainer = (RelativeLayout) findViewById(R.id.sign_toastView); // 提示布局
        listContainer = (RelativeLayout) findViewById(R.id.sign_list); // 列表
        leftButton = (TextView) findViewById(R.id.bar_left);
        DensityUtil.adjustView(leftButton, 80, 80, 80, 80);
        rightButton = (TextView) findViewById(R.id.bar_right);
        // The right bar button shows only the history icon, with no background and no text.
        rightButton.setBackground(null);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.sign_history_btn_select),
                null, null, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("");
        titleView = (TextView) findViewById(R.id.bar_title);
        titleView.setText("签到");
    }

    @Override
    protected void setListeners() {
        signButton.setOnClickListener(signClickListener);
        rightButton.setOnClickListener(rightClickListener);
        leftButton.setOnClickListener(leftClickListener);
    }

    /** 显示空状态信息 */
    private void showEmptyState() {
        // The list area is emptied first. When online, an empty result means nobody has signed
        // yet, so the action button is hidden. When offline, the same button becomes a retry that
        // reloads the list.
        listContainer.removeAllViews();
        emptyStateView = new EmptyStateView(activity);
        if (NetworkUtil.isConnected(activity)) {
            emptyStateView.getActionButton().setVisibility(View.GONE);
            emptyStateView.setImage(R.drawable.icon_empty);
            emptyStateView.setMessage("今天还没有人签到");
            listContainer.addView(emptyStateView.getView());
        } else {
            emptyStateView.getActionButton().setText("重试");
            emptyStateView.setRetryListener(retryClickListener);
            emptyStateView.setMessage("加载失败，请连接网络重试！");
            listContainer.addView(emptyStateView.getView());
        }
    }

    /** 显示签到列表 */
    private void showSignList() {
        // A new grid is inflated on each call, but the adapter is made only once. Because it holds
        // studentList, refilled lists appear without a new adapter. Once the user has signed, the
        // wifi/GPS tip is removed.
        listContainer.removeAllViews();
        if (hasSigned) {
            toastContainer.removeAllViews();
        }
        if (signAdapter == null) {
            signAdapter = new SignStudentAdapter(activity, studentList);
            signAdapter.notifyDataSetChanged();
        }
        View view = View.inflate(activity, R.layout.sign_gridlayout, null);
        GridView gridView = (GridView) view.findViewById(R.id.sign_gridView);
        gridView.setAdapter(signAdapter);
        listContainer.addView(view);
    }

    /** 显示签到按钮点击时提示 */
    private void showSignTip() {
        // Any previous tip is removed so that only one tip is shown at a time.
        toastContainer.removeAllViews(); // 移除原有提示后添加签到提示
        signTipView = new SignTipView(activity);
        signTipView.getTipView().setText("请连接学校wifi并打开GPS定位服务签到");
        toastContainer.addView(signTipView.getView());
    }

    /** 左上角返回键 */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closePage(); // 关闭页面
        }
    };

    /** 加载失败重试按钮 */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {// 重试按钮
        @Override
        public void onClick(View v) {
            // The list callback is set again before the request so that the reply lands in
            // loadCallback.
            signDataLoader.setSignListCallback(loadCallback);
            showLoading("正在加载...");
            signDataLoader.requestSignList(activity);
        }
    };

    /** 右上角按钮 **/
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(activity, SignHistoryActivity.class);
            startActivity(intent);

        }
    };

    /** 签到按钮 */
    private View.OnClickListener signClickListener = new View.OnClickListener() {// 签到按钮响应
        @Override
        public void onClick(View v) {
            // Values kept from an earlier sign attempt; together with the current syllabus, user
            // and chosen type they decide whether this attempt is blocked below.
            String tempSignId = SpUtil.getString("syllabus_id");
            String tempUserId = SpUtil.getString("user_id");
            int tempSignType = SpUtil.getInt("sign_type");
            String userId = PageExtra.getUid();
            if (syllabusInfo == null) {
                ToastUtil.show(activity, "签到方式还未获取到，请耐心等待一下再点击！");
                return;
            }
            // -1 means no type is selected; none of the branches below handles it, so the tap then
            // does nothing.
            int mSignType = -1;
            String mSignPwd = "";
            if (signTypeInfo != null) {
                if (signTypeInfo.signTypeList != null) {
                    int size = signTypeInfo.signTypeList.size();
                    if (size > 0) {
                        // If several entries have isSelect == 1, the last one wins: with [type 1
                        // selected, type 3 selected] the type becomes 3 and its password is used.
                        for (int i = 0; i < size; i++) {
                            if (signTypeInfo.signTypeList.get(i).isSelect == 1) {
                                mSignType = signTypeInfo.signTypeList.get(i).signType;
                                mSignPwd = signTypeInfo.signTypeList.get(i).signPwd;
                            }
                        }
                    }
                }
            }
            // Blocks the tap only when all three stored values equal the current ones; a different
            // syllabus, user or sign type lets it through.
            if (tempSignId.equals(syllabusId) && tempUserId.equals(userId) && tempSignType == mSignType) {
                ToastUtil.show(activity, "您已签到失败，不能签到喽！");
                return;
            }
            // Type 1 needs no password: it shows the wifi/GPS tip and, when online, starts the
            // server check. Types 3 and 2 pass the type, syllabus id and password to their own
            // screens, using request code 1.
            if (mSignType == 1) {
                showSignTip();
                if (NetworkUtil.isConnected(activity)) {
                    // Stops a second tap while the check runs; submitCallback makes the button
                    // clickable again.
                    signButton.setClickable(false);
                    startSignRequest();
                } else {
                    ToastUtil.show(activity, "请连接网络");
                }
            } else if (mSignType == 3) {
                signIntent = new Intent(SignInActivity.this, GestureSignActivity.class);
                signIntent.putExtra("signType", 3);
                signIntent.putExtra("syllabusID", syllabusId);
                signIntent.putExtra("signPwd", mSignPwd);
                startActivityForResult(signIntent, 1);
            } else if (mSignType == 2) {
                signIntent = new Intent(SignInActivity.this, NumberSignActivity.class);
                signIntent.putExtra("signType", 2);
                signIntent.putExtra("syllabusID", syllabusId);
                signIntent.putExtra("signPwd", mSignPwd);
                startActivityForResult(signIntent, 1);
            }
        }
    };

    /** 发起签到前的校验请求 */
    private void startSignRequest() {
        // Signing takes two steps: the IP check reports to submitCallback, and only its success
        // sets signCallback and sends the real sign request.
        showLoading("正在拼命签到中...");
        signDataLoader.setIpCheckCallback(submitCallback);
        signDataLoader.requestIpCheck(this);
    }

    /** 显示等待界面 */
    public void showLoading(String msg) {
        // With no activity, or one already finishing, no dialog is created, and the callbacks then
        // dismiss the previous one.
        if (activity == null || activity.isFinishing())
            return;
        loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /** 签到回调执行操作 */
    private ResultCallback<String> signCallback = new ResultCallback<String>() {
        @Override
        public void failCallBack() {
            // A network failure restores the button so the user can try again.
            loadingDialog.dismiss();
            signButton.setClickable(true);
            ToastUtil.show(activity, "网络异常");
        }

        @Override
        public void successCallBack(String result) {
            handleSignResponse(result);
        }

        // The code is compared as the string "1". On success the "signInMessage" broadcast reaches
        // this activity's own receiver, which reloads the list. Otherwise the server's msg is
        // shown. getString throws JSONException when a key is missing, and that ends in the catch
        // below.
        public void handleSignResponse(String result) {
            loadingDialog.dismiss(); // 关闭加载圈
            signButton.setClickable(true);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("1")) {
                    ToastUtil.show(activity, "签到成功");
                    // 发送签到成功广播
                    Intent intent = new Intent("signInMessage");
                    sendBroadcast(intent);
                } else {
                    String msg = jsonObject.getString("msg");
                    ToastUtil.show(activity, msg);
                }
            } catch (JSONException e) {
                loadingDialog.dismiss(); // 关闭加载圈
                ToastUtil.show(activity, "签到失败，请检查网络");
                e.printStackTrace();
            }
        }
    };

    /** 加载学生列表回调方法 */
    private ResultCallback<String> loadCallback = new ResultCallback<String>() {
        @Override
        public void failCallBack() {
            // A failed load is shown as the empty state, which offers retry when offline.
            handler.sendEmptyMessage(199234);
            loadingDialog.dismiss();
        }

        @Override
        public void successCallBack(String result) {
            handleLoadResponse(result);
        }

        // Whether the user has signed is decided by a substring search of the raw reply for the
        // user id, before any parsing. For example, a reply holding "userID":"42" marks user 42 as
        // signed.
        public void handleLoadResponse(String result) {
            loadingDialog.dismiss(); // 关闭加载圈
            signBanner.setVisibility(View.VISIBLE);
            signButton.setVisibility(View.VISIBLE);
            // 返回数据包含当前用户ID时表示已签到
            if (result.contains(PageExtra.getUid())) {
                hasSigned = true;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optInt gives 0 when code is missing, which leads to the empty state just as a
                // failure code does.
                int state = jsonObject.optInt("code");
                if (state == 1) {
                    // Clears the earlier load so that a reload, for example after the broadcast,
                    // does not duplicate entries.
                    if (studentList != null && !studentList.isEmpty()) {
                        studentList.clear(); // 如果已存在学生列表，再次加载时清空列表
                    }
                    if (jsonObject.has("signList")) {
                        JSONArray array = jsonObject.optJSONArray("signList");
                        // 从数组中获取学生的个数，当大于0时，循环获取每个学生信息
                        int size = array.length();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) { // 遍历jsonArray
                                JSONObject obj = array.getJSONObject(i);
                                // Fields are read with optString and optInt, so a missing key
                                // yields an empty string or 0 rather than an exception.
                                student = new Student();
                                // 设置学生姓名
                                student.setFullname(obj.optString("fullname"));
                                // 设置该学生的签到名次
                                student.setRn(obj.optInt("rn"));
                                // 设置学生的ID
                                student.setUserID(obj.optString("userID"));
                                // 设置签到按钮的文字和图标
                                if (hasSigned) {
                                    // 如果该学生为当前登录用户
                                    if (student.isMine()) {
                                        // 修改按钮上的文字
                                        signButton.setText("已签到");
                                        // 背景
                                        signDescView.setBackgroundResource(R.drawable.btn_circle_sign_desc);
                                        signBanner.setBackgroundResource(R.drawable.bg_sign);
                                        // 按钮无法点击
                                        signButton.setEnabled(false);
                                        // rn is the signing order: rank 1 gets the sofa text, and
                                        // any other rank gets the chair text.
                                        if (student.getRn() == 1) {
                                            signDescView.setText("今天居然抢到了沙发，炫耀下");
                                        } else {
                                            signDescView.setText("今天居然抢到了椅子，炫耀下");
                                        }
                                    }
                                }
                                if (student != null) {
                                    if (studentList != null) {
                                        studentList.add(student); // 列表添加该信息对象
                                    }
                                }
                            }
                        }
                    }
                    if (studentList != null && studentList.size() > 0) {
                        // Sorting uses Student's natural ordering, so Student must implement
                        // Comparable.
                        Collections.sort(studentList);
                        // The two message codes are shared with the Handler below: 199233 shows
                        // the grid and 199234 shows the empty state.
                        handler.sendEmptyMessage(199233);
                    } else {
                        handler.sendEmptyMessage(199234);
                    }
                } else {
                    handler.sendEmptyMessage(199234);
                }
            } catch (JSONException e) {
                // 解析异常时显示空状态
                handler.sendEmptyMessage(199234);
                e.printStackTrace();
            }
        }
    };

    /** 签到前校验回调 */
    private ResultCallback<String> submitCallback = new ResultCallback<String>() {

        @Override
        public void failCallBack() {
            loadingDialog.dismiss(); // 关闭加载圈
            signButton.setClickable(true);
            Logger.error(TAG, "IP address error, Can not automatically sign in");
            ToastUtil.show(activity, "网络异常");
        }

        @Override
        public void successCallBack(String result) {
            handleSignStart(result);
        }

        public void handleSignStart(String result) {
            // The button is restored as soon as the check answers, before the sign request itself
            // completes.
            signButton.setClickable(true);
            try {
                JSONObject obj = new JSONObject(result);
                String code = obj.getString("code");
                if (code.equals("1")) {
                    // 请求签到
                    signDataLoader.setSignCallback(signCallback);
                    // 非教师身份时发起签到
                    if (!PageExtra.isTeacher()) {
                        signDataLoader.requestSign(activity);
                    } else {
                        loadingDialog.dismiss(); // 关闭加载圈
                    }
                } else {
                    loadingDialog.dismiss(); // 关闭加载圈
                    String msg = obj.getString("msg");
                    ToastUtil.show(activity, msg);
                    Logger.error(TAG, msg);
                }
            } catch (Exception e) {
                loadingDialog.dismiss();
                ToastUtil.show(activity, "签到失败，请检查网络");
            }
        }
    };

    /** UI事件处理 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // UI changes are posted here so that list and empty-state rendering run on the
            // handler's looper, the main thread where the activity was created.
            switch (msg.what) {
                case 199233: // 显示签到列表
                    showSignList();
                    break;
                case 199234: // 显示空状态
                    showEmptyState();
                    break;
                default:
                    break;
            }
        }
    };

    /** 关闭页面时要执行的操作 */
    private void closePage() {
        // The list is cleared and set to null; the null checks in handleLoadResponse guard against
        // a reply that arrives after this.
        if (studentList != null) {
            studentList.clear();
            studentList = null;
        }
        finish();
        // Uses custom exit animations in place of the default transition.
        overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in release, so the broadcast reloads the list only
        // while the activity lives.
        registerReceiver(signInReceiver, new IntentFilter("signInMessage"));
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {
        unregisterReceiver(signInReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new loader on every resume means that coming back from the number, gesture or history
        // screen reloads the sign type and the list.
        signDataLoader = new SignDataLoader();
        signDataLoader.setSignListCallback(loadCallback);// 学生列表加载
        // The sign-type query runs asynchronously, and the list request below proceeds without
        // waiting for it.
        loadSyllabusInfo();
        showLoading("正在加载...");
        signDataLoader.requestSignList(activity);
    }

}
