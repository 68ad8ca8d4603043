/*
 * Builds a personal-center screen entirely in code: a scroll view wraps a vertical root that
 * receives, in order, a header, a five-row menu, an optional bill entry, a settings row and a
 * logout button. Menu rows are wired by their child index, so the labels, icons, badge lookups and
 * click switch all depend on the same row order. Badge images get view ids derived from their menu
 * position, and the handler shows or hides them by that id. onCreateView must run before onResume,
 * which reads the sign text view and the logout row. Logging out sends a signed request when
 * online, then always clears local login state, finishes every activity and opens the login
 * screen.
 */
package com.obdera.jmlpalmtop.phone.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.AnalysisManager;
import android.util.Log;
import com.obdera.dlupdate.UpdateCallback;
import com.obdera.dlupdate.UpdateHandler;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.activity.ActivityStack;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.bill.ui.CompanyListActivity;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.feedback.FeedbackActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.AboutActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.PersonalInfoActivity;
import com.obdera.jmlpalmtop.phone.ui.ScanMainActivity;
import com.obdera.jmlpalmtop.phone.ui.SettingMainActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.CircleImageView;
import com.obdera.jmlpalmtop.phone.util.AvatarLoader;
import com.obdera.jmlpalmtop.phone.util.ClickGuardListener;
import com.obdera.jmlpalmtop.phone.util.SettingsObserver;
import com.obdera.jmlpalmtop.phone.util.TipsUtil;
import com.obdera.analysis.util.SignUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 个人中心
 *
 */
public class PersonalFragment extends Fragment {
    /**
     * Outermost view returned from onCreateView; it holds rootLayout as its single child, since a
     * ScrollView accepts only one direct child.
     */
    ScrollView scrollView;
    LinearLayout rootLayout;
    /**
     * Holds the menu rows; the row index is the key for click handling, badge ids and the badge
     * lookups in initMenu.
     */
    LinearLayout menuLayout;
    /**
     * Logout row; onResume shows it only while PageExtra reports a logged-in user.
     */
    LinearLayout logoutLayout;
    /**
     * Badge on the update-check row (index 4), shown when AppSettings already records a newer
     * version.
     */
    private ImageView updateBadge;
    /**
     * Unregistered in onDestroy when non-null.
     */
    SettingsObserver settingsObserver;
    /**
     * Header text refreshed with PageExtra.getSign() on every onResume, so returning from another
     * screen shows the current value.
     */
    private TextView signView;
    /**
     * Receives badge requests on the thread that created the fragment; msg.obj carries the badge
     * view id and msg.what selects show or hide.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj must be a boxed Integer holding a badge id; the two what codes below pick
            // VISIBLE or GONE and any other code is ignored.
            int number = (int) msg.obj;
            switch (msg.what) {
                case 9876:
                    setBadgeVisibility(View.VISIBLE, number);
                    break;
                case 6576:
                    setBadgeVisibility(View.GONE, number);
                    break;
            }
        }
    };

    /***
     * 设置徽标显示状态
     */

    private void setBadgeVisibility(int visibility, int number) {
        // 徽标id = 菜单位置 + 9528
        int position = number - 9528;
        // Reverses the id rule from addNewBadge to find the row, then searches that row for the
        // id. Example: the "关于我们" row is index 2, so its badge id is 9530; passing 9530 gives
        // position 2 and finds the image in that row. A position outside the menu gives a null
        // child, and the resulting exception is caught and printed instead of propagating.
        try {
            View child = menuLayout.getChildAt(position);
            View badge = child.findViewById(number);
            badge.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: rootLayout must exist before the other steps add to it, and each add
        // appends, so this call order is the on-screen order from top to bottom.
        createRootLayout();
        initHeader();
        initMenu();
        // The bill entry is inserted between the menu and the settings row only when
        // PageExtra.getBill() is exactly "1"; any other value, including null, skips it.
        if ("1".equals(PageExtra.getBill())) rootLayout.addView(CompanyListActivity.createEntry(getActivity()));
        initSettingItem();
        initLogoutButton();
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = getActivity().getWindow();
        // The translucent-status flag must be cleared and system-bar drawing enabled, or the
        // colour set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 设置状态栏颜色
        window.setStatusBarColor(getActivity().getResources()
                .getColor(R.color.common_gb_text_blue_person));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the resolver from keeping a reference to this fragment once it
        // is destroyed.
        if (settingsObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(
                    settingsObserver);
        }
    }

    /**
     * 创建根布局
     */
    private void createRootLayout() {
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Light grey background that shows through the gaps left by the logout row's margins.
        rootLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        scrollView = new ScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(rootLayout);
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        // Inflated without a parent and then added to rootLayout, so it sits first in the vertical
        // stack.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.phone_personal_header, null);
        rootLayout.addView(view);
        TextView tv_left = (TextView) view.findViewById(R.id.tv_left_btn);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right_btn);
        CircleImageView avatar = (CircleImageView) view
                .findViewById(R.id.image_circle);
        RelativeLayout realInfo = (RelativeLayout) view
                .findViewById(R.id.real_info);
        TextView usernameTV = (TextView) view.findViewById(R.id.name);
        signView = (TextView) view.findViewById(R.id.tv_desc);
        AvatarLoader.loadAvatar(getActivity(), avatar);
        // Falls back to the raw uid when AppSettings has no display name (null or empty) for that
        // uid.
        if (TextUtils.isEmpty(AppSettings.getInstance().getDisplayName(PageExtra.getUid())))
            usernameTV.setText(PageExtra.getUid());
        else
            usernameTV.setText(AppSettings.getInstance().getDisplayName(PageExtra.getUid()));
        // The left header button finishes the hosting activity rather than popping a fragment.
        tv_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openScanActivity();
            }
        });
        realInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(),
                        PersonalInfoActivity.class));
            }
        });
    }

    /**
     * 打开扫描界面
     */
    private void openScanActivity() {
        startActivity(new Intent(getActivity(), ScanMainActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the sign text and logout visibility follow changes made while
        // another screen was in front.
        signView.setText(PageExtra.getSign());
        if (PageExtra.isLogin())
            logoutLayout.setVisibility(View.VISIBLE);
        else
            logoutLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        menuLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(layoutParams);
        rootLayout.addView(menuLayout);
        // Label and icon arrays are indexed by row, so each must keep five entries in the same
        // order as the click switch in setMenuClickListeners; the teacher arrays are used when
        // PageExtra.isTeacher() is true.
        int[] imgSrc = {R.drawable.wode_icon_dzs, R.drawable.wode_icon_wtfk, R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gghp, R.drawable.wode_icon_jcgx};
        int[] teacherImgSrc = {R.drawable.wode_icon_dzs, R.drawable.wode_icon_wtfk, R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gghp,
                R.drawable.wode_icon_jcgx};
        String[] itemNames = {"电子书", "问题反馈", "关于我们",
                "给个好评", "检测更新"};
        String[] teacherItemNames = {"电子书", "问题反馈", "关于我们",
                "给个好评", "检测更新"};
        // Each row is added to menuLayout before it is decorated, so row i always sits at child
        // index i.
        for (int i = 0, length = itemNames.length; i < length; i++) {
            View view = View.inflate(getActivity(), R.layout.phone_personal_item, null);
            menuLayout.addView(view);
            // Only rows 0 and 2 get an extra badge image; rows 1 and 4 instead use the
            // new_update_message view that comes with the item layout.
            if (i == 0 || i == 2) {
                addNewBadge((RelativeLayout) view, i);
            }
            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            if (!PageExtra.isTeacher()) {
                item_name.setText(itemNames[i]);
            } else {
                item_name.setText(teacherItemNames[i]);
            }
            item_name
                    .setCompoundDrawablesWithIntrinsicBounds(
                            this.getActivity().getResources().getDrawable(
                                    PageExtra.isTeacher() ? teacherImgSrc[i] : imgSrc[i]), null, null, null);
        }
        // Must run after the loop, since it binds listeners only to rows that already exist.
        setMenuClickListeners(menuLayout);
        // Depends on row 4 being the update-check row and on the item layout containing
        // new_update_message.
        updateBadge = (ImageView) menuLayout.getChildAt(4).findViewById(
                R.id.new_update_message);
        if (AppSettings.getInstance().hasNewVersion())
            updateBadge.setVisibility(View.VISIBLE);
        // Row 1 (feedback) reuses the same layout badge to flag unread feedback.
        ImageView ivfankui = (ImageView) menuLayout.getChildAt(1).findViewById(
                R.id.new_update_message);
        // The badge is only ever turned on here; if the feedback is already read it keeps the
        // layout's own visibility.
        if (!PageExtra.isRead()) {
            ivfankui.setVisibility(View.VISIBLE);
            Log.e(PersonalFragment.class.getSimpleName(), PageExtra.isRead()
                    + "");
        }
    }

    private void addNewBadge(RelativeLayout view, int i) {
        ImageView image = new ImageView(this.getActivity());
        // Starts hidden; it appears only when a handler message carrying its id asks for VISIBLE.
        image.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed just left of the row's arrow view, so the row layout must be a RelativeLayout
        // containing iv_arrow, as the cast in initMenu assumes.
        params.addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow);
        params.rightMargin = DensityUtil.dip2px(8);
        // 徽标id = 菜单位置 + 9528
        image.setId(i + 9528);
        image.setImageResource(R.drawable.my_ico_new);
        view.addView(image);
    }

    /**
     * 初始化注销按钮
     */
    private void initLogoutButton() {
        logoutLayout = new LinearLayout(getActivity());
        // Height is a fixed 150 pixels, not scaled by density, while the margins below are scaled.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 150);
        // Margins are converted from dp by hand; at density 3.0 the top margin is 150 px and the
        // bottom margin 90 px.
        layoutParams.topMargin = (int) (50 * DensityUtil.density);
        layoutParams.bottomMargin = (int) (30 * DensityUtil.density);
        logoutLayout.setLayoutParams(layoutParams);
        logoutLayout.setClickable(true);
        logoutLayout.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(getActivity());
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setText("退出当前账号");
        tv.setGravity(Gravity.CENTER);
        logoutLayout.addView(tv);
        logoutLayout.setGravity(Gravity.CENTER);
        logoutLayout.setBackgroundColor(getResources().getColor(R.color.white));
        rootLayout.addView(logoutLayout);
        // The row only opens a confirmation dialog; logout happens solely from the dialog's exit
        // button.
        logoutLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final ExitDialog dialog = new ExitDialog(getActivity());
                dialog.show();
                // logout() runs before dismiss(), so the dialog is still showing while local state
                // is cleared and the login screen starts.
                dialog.setExitClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        dialog.dismiss();
                    }

                });
            }

        });
    }

    /**
     * 初始化设置项
     */
    private void initSettingItem() {
        // Built from the same item layout as the menu rows but added straight to rootLayout, so it
        // is outside the indexed menu and its click handling.
        View view = View.inflate(getActivity(), R.layout.phone_personal_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        itemName.setText("设置");
        itemName.setCompoundDrawablesWithIntrinsicBounds(getActivity()
                .getResources().getDrawable(R.drawable.wode_icon_sz), null,
                null, null);
        rootLayout.addView(view);
        // The row's own line is made invisible (still taking space) and replaced by the full-width
        // divider added below it.
        view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        rootLayout.addView(createDivider(0));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityOf(SettingMainActivity.class);
            }
        });
    }

    /**
     * 创建分割线
     */
    private View createDivider(int top) {
        // A -1 width is MATCH_PARENT, and the height is one raw pixel whatever the density.
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(-1, 1);
        layout.topMargin = top;
        divider.setLayoutParams(layout);
        return divider;
    }

    /**
     * 退出时清除数据
     */
    public static void clearLoginData(Context context) {
        // PageExtra flags are reset first, outside the try, so they are cleared even when a later
        // analytics, service or push call throws.
        PageExtra.setBuy(false);
        PageExtra.setSid("");
        PageExtra.setUid("");
        PageExtra.setLogin(false);
        PageExtra.setIsSelectSchoolHint(true);
        PageExtra.setIsThird(false);
        // These calls share one try block: if one throws, the ones after it are skipped and the
        // exception is only printed.
        try {
            AnalysisManager.onLogout();
            context.stopService(new Intent(context, DownloadService.class));
            JPushInterface.setAlias(context, "", null);
            JPushInterface.setTags(context, new HashSet<String>(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启activity界面
     */
    private void startActivityOf(Class<?> cls) {
        // Uses the activity's startActivity so the result does not pass through this fragment.
        getActivity().startActivity(new Intent(getActivity(), cls));
    }

    /**
     * 为菜单绑定点击监听器
     *
     * @param layout
     */
    private void setMenuClickListeners(LinearLayout layout) {
        // Binds one listener per existing child; index is copied into a final local so each
        // anonymous listener keeps its own row number.
        for (int i = 0; i < layout.getChildCount(); i++) {
            final int index = i;
            layout.getChildAt(index).setOnClickListener(
                    new ClickGuardListener(this.getActivity()) {
                        public void onClick(View view) {

                            Logger.debug("AAA", "index" + index);
                            // The cases follow row order: 0 ebook, 1 feedback, 2 about, 3 store
                            // rating, 4 update check; a row added after index 4 would match no
                            // case.
                            switch (index) {
                                case 0:
                                    showEbookDialog();
                                    break;
                                case 1:
                                    startActivityOf(FeedbackActivity.class);
                                    break;
                                case 2:
                                    Intent intent = new Intent(getActivity(),
                                            AboutActivity.class);
                                    intent.putExtra("title", "关于");
                                    getActivity().startActivity(intent);
                                    break;
                                case 3:
                                    // Opens the store's market URI for this package; when no app
                                    // can handle it, the ActivityNotFoundException is caught and
                                    // printed.
                                    try {
                                        Uri uri = Uri.parse("market://details?id="
                                                + getActivity().getPackageName());
                                        Intent gpIntent = new Intent(
                                                Intent.ACTION_VIEW, uri);
                                        gpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(gpIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 4:
                                    checkAppUpdate();
                                    break;
                            }
                            // ClickGuardListener's own onClick runs after the row action,
                            // whichever case ran.
                            super.onClick(view);
                        }
                    }
            );
        }
    }

    /**
     * 检测应用更新
     */
    private void checkAppUpdate() {
        // Offline, no check starts and a warning tip is shown instead.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            // The stored flag is reset before the check, so one of the callbacks below sets the
            // final value; if neither fires it stays false.
            AppSettings.getInstance().setHasNewVersion(false);
            UpdateHandler appUpdateHandle = new UpdateHandler(
                    getActivity(), "setting");
            appUpdateHandle.setThemeColor(getResources().getColor(
                    R.color.main_green));
            appUpdateHandle.setDialogBackground(R.drawable.daibantanceng);
            // The callbacks only write the AppSettings flag; updateBadge is reread only the next
            // time initMenu runs.
            appUpdateHandle.checkUpdate(new UpdateCallback() {
                @Override
                public void onNeedUpdate() {
                    Logger.info(PersonalFragment.class.getSimpleName(),
                            "需要升级，走异步升级流程");
                    AppSettings.getInstance().setHasNewVersion(true);
                }

                @Override
                public void onNoUpdate() {
                    Logger.info(PersonalFragment.class.getSimpleName(), "不需要升级");
                    AppSettings.getInstance().setHasNewVersion(false);
                }
            });
        } else {
            // Warning tip shown through TipsUtil using the shared no-internet string resource.
            TipsUtil.showTips(getActivity(), TipsUtil.TipsType.WARNING, R.string.global_no_internet);
        }
    }

    /***
     * 登出网络请求
     *
     **/
    private void logout() {
        // The server request is sent only when a network is available; the local cleanup below
        // runs either way.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            Properties prop = BaseConfig.getInstance().getConfig();
            String ltime = AppSettings.getInstance().getLoginTime();
            // A fresh random long per request is sent but is not part of the signed pkey string.
            String random = String.valueOf(new Random().nextLong());
            String userID = PageExtra.getUid();
            String time = TimeUtil.formatDate(new Date());
            String flag = "2";
            String platformSID = "1";
            String version = AppInfo.getVersionName(getContext());
            String schoolID = PageExtra.getSchoolId();
            String userName = PageExtra.getUserName();
            // Signing input is the fixed concatenation userID + schoolID + userName + time +
            // platformSID + the PERSONAL_KEY3 config value + the token; the server has to build
            // the same order for the signature to match.
            String pkey = userID + schoolID + userName + time + platformSID + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken();
            Map<String, String> map = new HashMap<>();
            map.put("time", time);
            map.put("userID", userID);
            map.put("schoolID", schoolID);
            map.put("platformSource", platformSID);
            // Only the signed digest of pkey is sent, never the raw concatenated string with the
            // key and token.
            map.put("pkey", SignUtil.sign(pkey));
            map.put("flag", flag);
            map.put("ltime", ltime);
            map.put("random", random);
            map.put("version", version);
            map.put("userName", userName);
            // Endpoint is the courseapi base joined to the LOGOUT path from the config Properties,
            // with all parameters added to the query string by StringUtils.buildUrl.
            String url_logout = prop.getProperty("courseapi")
                    + prop.getProperty("LOGOUT");
            url_logout = StringUtils.buildUrl(url_logout, map);
            // The response is only logged and errors are ignored, so the local logout does not
            // wait on the server.
            StringRequest stringdRequest = new StringRequest(
                    Request.Method.GET, url_logout,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String jsonObject) {
                            Logger.info(PersonalFragment.class.getSimpleName(),
                                    "response = " + jsonObject);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }
                    });
            Logger.info(PersonalFragment.class.getSimpleName(), "url = " + url_logout);
            // Queued on the application-wide request queue, so it can still complete after this
            // screen's activity is finished below.
            BaseApplication.getInstance().addToRequestQueue(stringdRequest);
        }
        // 完全退出时会叫缓存进行清理缓存
        if (getActivity() != null) {
            // Runs only while the fragment is attached, because clearLoginData needs a Context;
            // the three caches are cleared before login data is reset and the application's
            // onLogout runs.
            ModelApplication.settingCache.clear();
            ModelApplication.dataCache.clear();
            ModelApplication.tempCache.clear();
            clearLoginData(getActivity());
            ModelApplication.getInstance().onLogout();
        }
        // Every tracked activity is finished before the login screen starts, so Back from the
        // login screen cannot return to a logged-in page.
        ActivityStack.getInstance().finishAll();

        // NEW_TASK is set because the hosting activity has already been asked to finish.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }


    /**
     * 提示安装app
     */
    private void showEbookDialog() {
        // Checks the two ebook packages in a fixed order; the first one installed is the one
        // launched, and the download dialog appears only when neither is present.
        if (isAppInstalled(getActivity(), "com.obdera.chinaacc.ebook")) {
            final ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.show();
            ExitDialog.ExitDialogView contentView = exitDialog.getContentView();
            contentView.messageView.setText("电子书可以用示例学堂账号登录哦!");
            contentView.exitButton.setText("去看书");
            contentView.cancelButton.setText("取消");
            exitDialog.setExitClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = getActivity().getPackageManager()
                                .getLaunchIntentForPackage(
                                        "com.obdera.chinaacc.ebook");
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    exitDialog.dismiss();
                }

            });
        } else if (isAppInstalled(getActivity(), "com.obdera.jianshe.ebook")) {
            // Same dialog as the first branch, but launches the second ebook package.
            final ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.show();
            ExitDialog.ExitDialogView contentView = exitDialog.getContentView();
            contentView.messageView.setText("电子书可以用示例学堂账号登录哦!");
            contentView.exitButton.setText("去看书");
            contentView.cancelButton.setText("取消");
            exitDialog.setExitClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = getActivity().getPackageManager()
                                .getLaunchIntentForPackage(
                                        "com.obdera.jianshe.ebook");
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    exitDialog.dismiss();
                }

            });
        } else {
            // Neither ebook app is installed, so the confirm button is labelled for download and
            // opens a browser link instead of launching an app.
            final ExitDialog exitDialog = new ExitDialog(getActivity());
            exitDialog.show();
            ExitDialog.ExitDialogView contentView = exitDialog.getContentView();
            contentView.messageView.setText("电子书可以用示例学堂账号登录哦!");
            contentView.exitButton.setText("下载");
            contentView.cancelButton.setText("取消");
            exitDialog.setExitClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    try {
                        // The download link depends on whether PageExtra.getdomain() contains
                        // "chinaacc"; the dialog is dismissed first, so it closes even if starting
                        // the browser throws.
                        if (PageExtra.getdomain().contains("chinaacc")) {
                            Uri uri = Uri
                                    .parse("https://www.ebook-one.example/android/ebook-one.apk");
                            Intent gpIntent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            getActivity().startActivity(gpIntent);
                        } else {
                            Uri uri = Uri
                                    .parse("https://www.ebook-two.example/android/ebook-two.apk");
                            Intent gpIntent = new Intent(Intent.ACTION_VIEW,
                                    uri);
                            getActivity().startActivity(gpIntent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // Flag 0 asks only for basic package info; a missing package throws
            // NameNotFoundException, which is caught and leaves packageInfo null.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        // A non-null PackageInfo is taken to mean the package is installed; a missing package
        // returns false.
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


}
