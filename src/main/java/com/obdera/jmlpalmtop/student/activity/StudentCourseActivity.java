/*
 * Shows a single TextView with the course title string, the courseID extra and the column name
 * looked up from the columnId extra.
 */
package com.obdera.jmlpalmtop.student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 学生的课程页，打开在推送所指的栏目上（columnId：2 作业，3 任务，4 考试，5 答疑）。
 * 最简形式：只显示课程和栏目
 */
public class StudentCourseActivity extends Activity {

    /**
     * Indexed by columnId; entries 0 and 1 are empty.
     */
    private static final String[] COLUMNS = {"", "", "作业", "任务", "考试", "答疑"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int columnId = getIntent().getIntExtra("columnId", 0);
        // Out-of-range IDs give an empty name: the default 0 or 6 shows none, while 4 shows
        // COLUMNS[4].
        String column = columnId > 0 && columnId < COLUMNS.length ? COLUMNS[columnId] : "";
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(getString(R.string.student_course_title) + " " + getIntent().getStringExtra("courseID")
                + "\n" + column);
        setContentView(view);
    }
}
