/*
 * Hosts the home screen: it hides the base title bar, inserts a school-name header into the root
 * layout, shows HomeFragment, and refreshes both on every resume. On creation it reports a
 * first-launch event once, clears and then re-checks the upgrade flag, and asks for phone-state
 * and storage permissions. Back opens an exit dialog that may start a sync of pending study
 * actions before the process is killed. An event-bus subscriber updates the school name when one
 * is posted.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.analysis.log.AnalysisLog;
import com.obdera.dlupdate.UpdateListener;
import com.obdera.dlupdate.UpdateManager;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PackageUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.service.StudyActionStore;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.daysign.StudentSignActivity;
import com.obdera.jmlpalmtop.permison.PermissionRequester;
import com.obdera.jmlpalmtop.permison.callback.PermissionCallback;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.event.SceneEventUtil;
import com.obdera.jmlpalmtop.phone.ui.fragment.HomeFragment;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.SchoolNameHolder;

import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseTitleActivity implements View.OnClickListener {

    private SchoolNameHolder schoolNameHolder;
    private HomeFragment homeFragment;
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setVisibility(View.GONE);
        // 创建title
        LinearLayout titleView = (LinearLayout) DensityUtil.getRootView(this);
        // The header is inserted at index 1 of the root's first child LinearLayout, so it sits
        // after whatever view is already at index 0.
        LinearLayout linearLayout = (LinearLayout) titleView.getChildAt(0);

        schoolNameHolder = new SchoolNameHolder(this);
        String schoolName = PageExtra.getSchoolName();
        schoolNameHolder.setSchoolName(schoolName);
        linearLayout.addView(schoolNameHolder.getView(), 1);
        // 添加fragment显示在content
        homeFragment = new HomeFragment();
        showFragment(homeFragment);

        // The flag is cleared before reporting, so later creations of this activity skip the
        // report.
        if (AppSettings.getInstance().isFirstLaunch()) {
            AppSettings.getInstance().setFirstLaunch(false);
            String ltime = AppSettings.getInstance().getLtime();
            SceneEventUtil.report(context, ltime);
        }

        // 设置title
        findViewById(R.id.right_iv2).setOnClickListener(this);
        schoolNameHolder.nameView.setOnClickListener(this);

        // 重置升级标识
        AppSettings.getInstance().setNeedUpgrade(false);

        checkUpgrade();
        // 申请存储和电话权限
        PermissionRequester.request(this, new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {

            }
        }, getString(R.string.permission_storeage_and_phone_state_title),
                getString(R.string.permission_storeage_and_phone_state_content), permissions);
    }

    private void checkUpgrade() {
        // 无网络不进行检测
        if (!NetworkUtil.isAvailable(context)) {
            return;
        }
        // 检测更新
        UpdateManager updateDialog = new UpdateManager(
                MainActivity.this, "splash");
        updateDialog.setThemeColor(getResources().getColor(R.color.main_green));
        updateDialog.setBackgroundImage(R.drawable.daibantanceng);
        updateDialog
                .check(new UpdateListener() {
                    @Override
                    public void onUpdateAvailable() {
                        AnalysisLog.info(tag, "需要升级，走异步升级流程");
                        AppSettings.getInstance().setNeedUpgrade(true);
                        schoolNameHolder.showUpdateTip();
                    }

                    @Override
                    public void onNoUpdate() {
                        AnalysisLog.info(tag, "不需要升级");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.personal_header_name:
                startActivity(new Intent(context, PersonalActivity.class));
                break;

            case R.id.right_iv2:
                // 签到
                Intent signIntent = new Intent(context, StudentSignActivity.class);
                startActivity(signIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onResume() {
        // Header and fragment are refreshed on each resume, so changes made in screens opened from
        // here show on return.
        schoolNameHolder.refresh();
        homeFragment.refreshData();
        super.onResume();
    }

    // 退出选择dialog
    private void showExitDialog() {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        ExitDialog.ExitDialogView view = dialog.getContentView();
        view.messageView.setText("您确定退出应用吗?");
        // Pending study actions start a sync only when online, but the hint is shown either way.
        if (StudyActionStore.hasStudyActions()) {
            if (NetworkUtil.isAvailable(context)) {
                Intent sync = new Intent(this, SyncService.class);
                sync.putExtra("isNew", true);
                startService(sync);
            }
            view.showHint();
        }
        view.exitButton.setText("退出");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 覆写确定方法
                dialog.dismiss();
                // 退出应用程序
                ModelApplication.getApp().exit();
                PackageUtils.killProcess(context);
            }
        });
        // The dialog is not cancelable, so the user must pick a button. The exit button ends the
        // app and kills the process.
        dialog.setCancelable(false);
    }

    @Subscriber(tag = "eventbus_get_school_name_tag")
    private void updateUI(String schoolName) {
        // Empty or null names are ignored, leaving the current name shown.
        if (!TextUtils.isEmpty(schoolName))
            schoolNameHolder.setSchoolName(schoolName);
    }

}
