/*
 * Lesson detail screen: shows teacher, class and times from the launching intent, lists the
 * reminder clocks saved for this lesson, and fetches the course's week range from the course API.
 * Each onResume reloads clocks from SyllabusDao by uid, date, course, room and teacher and repeats
 * the week request. The add button opens ClockActivity in new mode with the lesson details;
 * tapping a clock offers edit, which reopens ClockActivity with the stored ClockData, or delete,
 * which cancels its alarm, removes it and reloads the list.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.adapter.ClockAdapter;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.util.ViewUtil;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.log.Logger;
import com.obdera.lib.core.util.AppUtil;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class CourseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    protected String TAG = "CourseActivity";

    private TextView leftBar;// 返回按钮

    private TextView titleView;// 页面标题

    private TextView teacherNameView;// 老师名称

    private TextView courseNameView;// 课程名称

    private TextView numberView;// 上课的次数

    private TextView className;// 班级名称

    private TextView weekView;// 周次

    private TextView courseTimeView;// 上课时间

    private TextView startTimeView;// 课程开始时间

    private TextView clockButton;// 添加学习闹钟按钮

    private View weekLine;

    private ListView clockListView;

    private String uid;// 当前登录用户的uid

    /**
     * schoolID, schoolCourseID and classID each go both into the signature string and into the
     * query parameters.
     */
    private String schoolID;// 单位ID

    private String schoolCourseID;// 该课程ID

    private String classID;// 班级ID

    /**
     * Mixed into the request signature only; it is not sent as a parameter.
     */
    private String token;// token内容

    /**
     * Sent as the ltime parameter unchanged; it is not part of the signature.
     */
    private String ltime;// ltime内容

    private String lessonDate;// 上课日期

    private String schoolCourseName;// 课程名称

    private String roomName;// 教室

    private String teachName;// 老师名称

    private String courseTime;// 上课时间

    private String location;// 上课地点

    private String startTime;// 上课开始时间

    private String className2;// ClassName

    private String imageUrl;// 老师头像url
    /**
     * Replaced, not edited, on each resume and after a delete, with a new adapter built each time.
     */
    private ArrayList<ClockData> clocks = new ArrayList<ClockData>();//存放闹钟数据的集合
    private ClockAdapter clockAdapter;//闹钟适配器
    /**
     * Set only from a successful week response and 0 until then; a missing key also gives 0.
     */
    private int weekStart;//课程开始周次
    private int weekEnd;//课程结束周次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_layout);
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        schoolID = intent.getStringExtra("schoolID");
        schoolCourseID = intent.getStringExtra("schoolCourseID");
        schoolCourseName = intent.getStringExtra("schoolCourseName");
        classID = intent.getStringExtra("classID");
        token = intent.getStringExtra("token");
        ltime = intent.getStringExtra("ltime");
        lessonDate = intent.getStringExtra("lessonDate");
        roomName = intent.getStringExtra("roomName");
        teachName = intent.getStringExtra("teachName");
        courseTime = intent.getStringExtra("courseTime");
        location = intent.getStringExtra("location");
        startTime = intent.getStringExtra("startTime");
        imageUrl = intent.getStringExtra("imageUrl");
        className2 = intent.getStringExtra("className");
        // Must follow the extras above: bindViews writes className2, teachName, courseTime and
        // startTime into the views.
        bindViews();
        // After bindViews, since that is where titleView is found.
        titleView.setText(schoolCourseName);
    }

    @Override
    protected void onResume() {
        // Runs on first show and on each return from ClockActivity, so clocks added, edited or
        // deleted there appear here; the week request is repeated each time too.
        super.onResume();
        // 初始化已保存的ClockData
        clocks = SyllabusDao.getClocks(uid, lessonDate, schoolCourseName, roomName, teachName);
        // 初始化周次网络请求
        requestCourseWeek();
        // 加载ClockListView
        setupAdapter();
    }

    /**
     * 设置CockAdapter
     */
    private void setupAdapter() {
        // A fresh adapter over the current list keeps list positions matching clocks, which
        // onItemClick indexes directly.
        clockAdapter = new ClockAdapter(this, clocks);
        clockListView.setAdapter(clockAdapter);
    }

    private void bindViews() {
        clockListView = (ListView) findViewById(R.id.clockListView);
        leftBar = (TextView) findViewById(R.id.bar_left);
        ViewUtil.expandTouchArea(leftBar, 80, 80, 80, 80);
        titleView = (TextView) findViewById(R.id.bar_title);
        teacherNameView = (TextView) findViewById(R.id.teacherNameTextView);
        courseNameView = (TextView) findViewById(R.id.courseNameTextView);
        numberView = (TextView) findViewById(R.id.numberTextView);
        weekView = (TextView) findViewById(R.id.weekTextView);
        weekLine = (View) findViewById(R.id.weekTextViewLine);
        courseTimeView = (TextView) findViewById(R.id.courseTimeTextView);
        startTimeView = (TextView) findViewById(R.id.startTimeTextView);
        clockButton = (TextView) findViewById(R.id.clockButton);
        className = (TextView) findViewById(R.id.classsNameTextView);

        leftBar.setOnClickListener(this);
        clockButton.setOnClickListener(this);
        clockListView.setOnItemClickListener(this);
        // The course type label is fixed text, not taken from any extra.
        courseNameView.setText("必修课");
        // Concatenation turns a missing extra into the text "null" instead of passing null.
        className.setText("" + className2);

        teacherNameView.setText(teachName);
        courseTimeView.setText(courseTime);
        startTimeView.setText(startTime);
    }

    /**
     * 请求课程周次接口
     */
    private void requestCourseWeek() {
        // Offline the request is skipped and weekView is left as the layout set it.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String time = DateUtils.formatDay(new java.util.Date());
            String version = AppUtil.getVersionName(this);
            String key = "YOUR_SIGN_KEY";
            // Signature input: schoolID, schoolCourseID, classID, platform "1", version, key,
            // token and time joined with no separators; changing the order or any part changes
            // pkey.
            String unkey = schoolID + schoolCourseID + classID + "1" + version + key + token + time;
            String pkey = SignUtil.sign(unkey);

            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("schoolID", schoolID);
            params.put("schoolCourseID", schoolCourseID);
            params.put("classID", classID);
            params.put("ltime", ltime);
            // A random value makes each request URL different.
            params.put("random", new Random().nextLong() + "");
            // The path is appended straight to the configured courseapi value, so that value must
            // end with a slash.
            String url = buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "mobile/classSchedule/getCourseWeek.shtm", params);
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                int code = obj.optInt("code");
                                // Only code 1 is handled; any other code leaves the week range
                                // unset.
                                if (code == 1) {
                                    weekStart = obj.optInt("weekStart");
                                    weekEnd = obj.optInt("weekEnd");
                                    // Shown only for a real range: start and end positive and end
                                    // after start, e.g. 1 and 16 give "1-16周", while 5 and 5 are
                                    // not made visible.
                                    if (weekStart > 0 && weekEnd > 0 && weekEnd > weekStart) {
                                        weekView.setVisibility(View.VISIBLE);
                                        weekLine.setVisibility(View.VISIBLE);
                                        weekView.setText(weekStart + "-" + weekEnd + "周");
                                    }

                                }

                            } catch (Exception e) {
                                // Malformed JSON is only printed, leaving the views as they were.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // Network and server errors are ignored; this request then makes no week range
                // visible.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // 10 s timeout, no retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                    1.0f));
            Logger.debug(TAG, "url = " + url);
            BaseApplication.getRequestQueue().add(request);
        }
    }

    /**
     * Returns url unchanged if it or params is null; otherwise each pair is appended with
     * encoding, e.g. base?x=1 with a mapped to "b c" gives base?x=1&a=b%20c. HashMap iteration
     * means the parameter order is not fixed.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (url != null && params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.toString();
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.clockButton:
                // flag 1 puts ClockActivity in new-clock mode, where it reads the lesson extras
                // below into the new ClockData.
                Intent intent = new Intent(CourseActivity.this, ClockActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("flag", 1);
                // 上课开始时间
                intent.putExtra("startTime", startTime);
                // 上课日期
                intent.putExtra("lessonDate", lessonDate);
                // 教室
                intent.putExtra("roomName", roomName);
                // 课程名称
                intent.putExtra("schoolCourseName", schoolCourseName);
                // 老师名称
                intent.putExtra("teachName", teachName);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes clocks directly, which holds because the adapter was built
        // over this same list.
        final ClockData clockData = clocks.get(position);
        // 载入选择框
        String[] items = new String[]{"编辑", "删除", "取消"};
        new AlertDialog.Builder(CourseActivity.this)
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0: // 编辑
                                Intent intent = new Intent(CourseActivity.this, ClockActivity.class);
                                // flag 0 with the Serializable clockData is ClockActivity's edit
                                // mode.
                                intent.putExtra("flag", 0);
                                intent.putExtra("clockData", clockData);
                                startActivity(intent);
                                break;
                            case 1: // 删除
                                AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                                        .getSystemService(ALARM_SERVICE);
                                // The same broadcast, package and request code that
                                // ColockSystemService set the alarm with, so the cancel matches it.
                                Intent intent2 = new Intent(
                                        "com.obdera.jmlpalmtop.syllabus.service.action.PROCESS_ALARM");
                                intent2.setPackage(getPackageName());
                                intent2.putExtra("id", clockData.getId());
                                intent2.putExtra("cmd", "clock");
                                // PendingIntent matching ignores extras and compares action,
                                // package and request code, so the clock id as request code is
                                // what selects this clock's alarm.
                                PendingIntent pintent = PendingIntent.getBroadcast(
                                        getApplicationContext(), clockData.getId(), intent2, 0);
                                // Cancel before deleting: the service only schedules clocks it
                                // reads from SyllabusDao, so an alarm already set for a deleted
                                // clock would otherwise keep firing.
                                alarmManager.cancel(pintent);
                                SyllabusDao.deleteClock(clockData);
                                // Reload with the same filters as onResume and rebuild the
                                // adapter, so list positions match the database again.
                                clocks = SyllabusDao.getClocks(uid, lessonDate, schoolCourseName,
                                        roomName, teachName);
                                setupAdapter();
                                break;
                            default:
                                break;
                        }
                        // Dismissed after every choice, including 取消, which does nothing else.
                        dialog.dismiss();
                    }
                }).show();

    }
}
