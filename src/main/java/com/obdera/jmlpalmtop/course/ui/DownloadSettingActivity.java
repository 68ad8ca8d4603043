/*
 * Settings screen built entirely in code: a green title bar with a back text, then one CheckBox
 * per download option. Each box starts from the current DownloadConfig value and writes its new
 * value back to DownloadConfig the moment it is toggled. There is no save step, so leaving the
 * screen keeps whatever was changed.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadConfig;
import com.obdera.jmlpalmtop.R;

/**
 * 下载设置：移动网络下载前提醒、多线程下载、只下载音频、下载高清视频（设备支持时）、下载课件压缩包，存在 DownloadConfig 里
 */
public class DownloadSettingActivity extends Activity {

    CheckBox mobileTip, multiThread, audioOnly, hdVideo, zipPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels and used as padding for the title bar and every row; on a
        // density-2.0 screen this is 24px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_gb_green));
        titleBar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with a custom exit animation; overridePendingTransition must come right
                // after finish() to replace the default transition.
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
            }
        });
        TextView title = new TextView(this);
        title.setText("下载设置");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(back);
        // Zero width with weight 1 lets the title take all the space right of the back text and
        // centre itself in it.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        // addItem sets the checked state before the listener is attached, so building the screen
        // never writes to DownloadConfig.
        mobileTip = addItem(root, pad, "使用移动网络下载时提醒", DownloadConfig.isDownloadCheck());
        mobileTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DownloadConfig.setDownloadCheck(checked);
            }
        });
        multiThread = addItem(root, pad, "多线程下载（更快）", DownloadConfig.isDownloadThreadCheck());
        multiThread.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DownloadConfig.setDownloadThreadCheck(checked);
            }
        });
        // The media setting is an int: only 1 shows as checked. Any other stored value shows
        // unchecked and is replaced by 1 or 0 once the box is toggled.
        audioOnly = addItem(root, pad, "只下载音频", DownloadConfig.getDownloadMediaCheck() == 1);
        audioOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DownloadConfig.setDownloadMediaCheck(checked ? 1 : 0);
            }
        });
        // The video type is a string: only "1" shows as checked, with null treated as unchecked,
        // and toggling stores "1" or "0".
        hdVideo = addItem(root, pad, "下载高清视频", "1".equals(DownloadConfig.getDownloadVideoType()));
        hdVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DownloadConfig.setDownloadVideoType(checked ? "1" : "0");
            }
        });
        zipPackage = addItem(root, pad, "下载课件压缩包", DownloadConfig.isDownloadUrlCheck());
        zipPackage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                DownloadConfig.setDownloadUrlCheck(checked);
            }
        });
        setContentView(root);
    }

    /**
     * Appends one padded CheckBox to the vertical root and returns it so the caller can attach its
     * listener.
     */
    private CheckBox addItem(LinearLayout root, int pad, String text, boolean checked) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        box.setPadding(pad, pad, pad, pad);
        root.addView(box);
        return box;
    }
}
