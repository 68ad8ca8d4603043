/*
 * Shows one padded TextView with the record-list title, followed by the course name from the
 * OUT_CourseName extra, or the title alone when that extra is missing.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 一门课的预习记录（预习提醒推送打开这里，带 OUT_CourseID、OUT_CourseName）。
 * 最简形式：只显示课程名
 */
public class RecordListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // setPadding takes raw pixels, so the 32 is not scaled for screen density.
        view.setPadding(32, 32, 32, 32);
        String courseName = getIntent().getStringExtra("OUT_CourseName");
        view.setText(getString(R.string.record_list_title) + (courseName == null ? "" : " " + courseName));
        setContentView(view);
    }
}
