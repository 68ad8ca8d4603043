package com.obdera.jmlpalmtop.pay.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain stand-in for the course-buying screen (购课): the school's payment service can't be had here, so this
 * screen only says that buying courses is not open and sells nothing.
 */
public class SelfCourseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText("购课");
        title.setTextSize(18);
        TextView message = new TextView(this);
        message.setText("暂未开通在线购课");
        root.addView(title);
        root.addView(message);
        setContentView(root);
    }
}
