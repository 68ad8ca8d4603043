/*
 * Hosts DownloadVideoFragment under a code-built title bar showing the classTitle extra. On first
 * creation it hands the launching intent's extras to the fragment as its arguments. On recreation
 * it reuses the fragment the FragmentManager restored, found through a container id saved in
 * instance state. Back presses, from the hardware key or the back text, all go to the fragment.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 课件的视频列表与下载页：标题为课件名，内容为 DownloadVideoFragment（课件列表传来的 extras 即它的参数：
 * classTitle、cwareID、cwareurl、cwid、boardID、courseID、eduSubjectName、teacherName）
 */
public class DownloadVideoActivity extends FragmentActivity {

    private DownloadVideoFragment fragment;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_gb_green));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleBar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("classTitle"));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(back);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(titleBar);

        FrameLayout container = new FrameLayout(this);
        // The generated id must be reused after recreation, because restored fragments are
        // re-attached to the container id they were added under; a fresh id would leave
        // findFragmentById returning null.
        containerId = savedInstanceState != null ? savedInstanceState.getInt("containerId") : View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Adding a fragment again here would stack a second one on top of the one the
        // FragmentManager already restored.
        if (savedInstanceState != null) {
            fragment = (DownloadVideoFragment) getSupportFragmentManager().findFragmentById(containerId);
            return;
        }
        fragment = new DownloadVideoFragment();
        Bundle args = getIntent().getExtras();
        // An empty Bundle keeps getArguments() non-null for the fragment even when the intent
        // carries no extras.
        fragment.setArguments(args != null ? args : new Bundle());
        getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("containerId", containerId);
    }

    @Override
    public void onBackPressed() {
        // 先交给页面关掉弹出的菜单；页面自己结束本页
        fragment.onBackPressed();
    }
}
