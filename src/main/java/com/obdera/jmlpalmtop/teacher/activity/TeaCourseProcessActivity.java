/*
 * Shows one course's per-student progress list and, when opened without pagetype "pm", three
 * summary cards. findViews reads the intent extras, wires the list adapter to the rows field and
 * adds the three card fragments. loadData then signs and sends the COURSE_PROGRESS request. On
 * success the reply renames the title and rebuilds rows in the server's order. showCards then
 * fills the cards from the same reply, counting students per class locally. Card filling is
 * skipped when the fragments were not added or their views are not yet created.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.CourseInfoBen;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.fragment.PositionFragment;
import com.obdera.jmlpalmtop.ts.fragment.TeaCourseBanJiFragment;
import com.obdera.jmlpalmtop.ts.fragment.TeaCourseFengZhiFragment;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程进度：一门课（extra "courseID"）各学生看课件的进度和排名，按进度从高到低。
 * 从课程底部按钮"课程"打开时（"needBottom"）带底部按钮，上面是这门课的进度排名卡片（PositionFragment）和班级卡片
 * （TeaCourseBanJiFragment）、分值卡片（TeaCourseFengZhiFragment）；从进度卡片的"详情"打开时（"pagetype" 为 "pm"）带着卡片的进度（"ben"）。
 */
public class TeaCourseProcessActivity extends BaseActivity {

    private String courseId;
    private TextView titleView;
    private TextView summaryView;
    private TextView emptyView;
    private ListView listView;
    /**
     * Backing list of the adapter; it is cleared and refilled in place so the same adapter can
     * simply be notified.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private PositionFragment positionFragment;
    private TeaCourseBanJiFragment classFragment;
    private TeaCourseFengZhiFragment scoreFragment;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_tea_course_process);
    }

    @Override
    protected void findViews() {
        courseId = getIntent().getStringExtra("courseID");
        titleView = (TextView) findViewById(R.id.title_tv1);
        titleView.setText("课程进度");
        summaryView = (TextView) findViewById(R.id.tv_jd);
        // Only present when the page is opened with a card's progress; otherwise the summary line
        // keeps its layout visibility.
        CourseInfoBen ben = (CourseInfoBen) getIntent().getSerializableExtra("ben");
        if (ben != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText("进度：" + ben.progress + "%    排名：" + ben.ranking);
        }
        emptyView = (TextView) findViewById(R.id.empty_desc);
        listView = (ListView) findViewById(R.id.lv_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        View bottom = findViewById(R.id.linear_botm);
        if (getIntent().getBooleanExtra("needBottom", false)) {
            bottom.setVisibility(View.VISIBLE);
            // The bottom bar is shown and bound only when "needBottom" is true; without it the
            // layout's own visibility applies.
            CourseTabBinder.bindCourseTabs(bottom, this);
        }
        findViewById(R.id.left_ll).setOnClickListener(this);
        // With pagetype "pm" no fragments are created, so positionFragment stays null and
        // showCards returns early.
        if (!"pm".equals(getIntent().getStringExtra("pagetype"))) {
            // A missing "type" extra falls back to 0.
            positionFragment = PositionFragment.newInstance(getIntent().getIntExtra("type", 0));
            positionFragment.courseId = courseId;
            positionFragment.cwId = getIntent().getStringExtra("cwID");
            positionFragment.cwareId = getIntent().getStringExtra("cwareID");
            classFragment = TeaCourseBanJiFragment.newInstance();
            scoreFragment = TeaCourseFengZhiFragment.newInstance();
            // All three cards go into the same container, in this order, within one transaction.
            getSupportFragmentManager().beginTransaction().add(R.id.ll_fragmemt, positionFragment)
                    .add(R.id.ll_fragmemt, classFragment).add(R.id.ll_fragmemt, scoreFragment).commit();
        }
    }

    /** 进度排名卡片、班级卡片和分值卡片：这门课的平均进度与在学校各课程中的名次，各班的学生人数，课上开展的各项的数目、分值与排行 */
    private void showCards(JSONObject result, JSONArray students) {
        // The three fragments are created together, so checking positionFragment for null covers
        // the other two. The text view checks skip fragments whose views are not inflated yet; in
        // that case no card is updated.
        if (positionFragment == null || positionFragment.tvProgress == null || classFragment.tvClassInfo == null
                || scoreFragment.tvRank == null) {
            return;
        }
        CourseInfoBen ben = new CourseInfoBen();
        ben.progress = result.getString("progress");
        ben.ranking = result.getString("ranking");
        positionFragment.courseInfo = ben;
        positionFragment.tvProgress.setText("进度：" + ben.progress + "%");
        positionFragment.tvRanking.setText("排名：" + ben.ranking);
        // LinkedHashMap keeps classes in the order they first appear in studentList; for example,
        // classes A, B, A give A→2 then B→1.
        Map<String, Integer> classes = new LinkedHashMap<String, Integer>();
        for (int i = 0; students != null && i < students.size(); i++) {
            String name = students.getJSONObject(i).getString("className");
            classes.put(name, classes.containsKey(name) ? classes.get(name) + 1 : 1);
        }
        StringBuilder info = new StringBuilder("班级：");
        for (Map.Entry<String, Integer> e : classes.entrySet()) {
            // "班级：" is three characters long, so the separator is added only from the second class
            // on, giving "班级：A 2人、B 1人".
            info.append(info.length() > 3 ? "、" : "").append(e.getKey()).append(" ").append(e.getValue()).append("人");
        }
        classFragment.tvClassInfo.setText(info);
        // The reply must carry a "held" object holding the counts, score and ranking read below.
        JSONObject held = result.getJSONObject("held");
        scoreFragment.tvActivity.setText("活动：" + held.getString("activityNum"));
        scoreFragment.tvMajorTask.setText("备课：" + held.getString("prepareNum"));
        scoreFragment.tvTask.setText("任务：" + held.getString("taskNum"));
        scoreFragment.tvHomework.setText("作业：" + held.getString("homeworkNum"));
        scoreFragment.tvExam.setText("考试：" + held.getString("examNum"));
        scoreFragment.tvQuestion.setText("问答：" + held.getString("questionNum"));
        scoreFragment.tvNotice.setText("消息：" + held.getString("noticeNum"));
        scoreFragment.tvFz.setText("分值：" + held.getString("score"));
        scoreFragment.tvRank.setText("排行：" + held.getString("ranking"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_ll) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        String time = TimeUtil.format(new Date());
        params.put("courseID", courseId);
        params.put("schoolID", PageExtra.getSchoolId());
        // Signature over uid, PERSON_KEY, PLATFORM_SOURCE, time, APP_KEY and the sign token, in
        // that order; time is the same value sent as "time".
        params.put("pkey", EncryptUtils.encrypt(PageExtra.getUid() + AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE
                + time + AppInfo.APP_KEY + AppInfo.getInstance().getSignToken()));
        params.put("time", time);
        // Dismissed in both onSuccess and onError.
        LoadingDialogUtil.show(this, "加载中...");
        AppInfo.getInstance().get(ApiUrls.COURSE_PROGRESS, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                LoadingDialogUtil.dismiss(TeaCourseProcessActivity.this);
                JSONObject result = JSON.parseObject(response);
                // On refusal only a toast appears; title, list and cards keep their previous
                // content.
                if (!"1".equals(result.getString("code"))) {
                    ToastUtil.show(TeaCourseProcessActivity.this, result.getString("msg"));
                    return;
                }
                titleView.setText(result.getString("courseName"));
                // Cleared first so that a repeated load does not append to old rows.
                rows.clear();
                JSONArray students = result.getJSONArray("studentList");
                for (int i = 0; students != null && i < students.size(); i++) {
                    JSONObject s = students.getJSONObject(i);
                    // No sorting is done here; for example, rank 3 with progress 75 shows as "第3名
                    // name（class）  进度 75%".
                    rows.add("第" + s.getString("rank") + "名  " + s.getString("name") + "（" + s.getString("className")
                            + "）  进度 " + s.getString("progress") + "%");
                }
                // Must follow the changes to rows so the ListView redraws from the refilled list.
                adapter.notifyDataSetChanged();
                showCards(result, students);
                // Exactly one of the empty text and the list is shown, chosen by whether any
                // student row was added.
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                LoadingDialogUtil.dismiss(TeaCourseProcessActivity.this);
                ToastUtil.show(TeaCourseProcessActivity.this, "加载失败，请检查网络");
            }
        });
    }
}
