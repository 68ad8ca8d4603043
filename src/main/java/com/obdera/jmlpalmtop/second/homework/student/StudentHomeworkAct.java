/*
 * Shows the student's homework list for their class and sends each tap to the screen that fits the
 * work's state. On every resume, loadHomework asks the exam API for the list and replaces the
 * shared works list, which WorkAdapter renders and the item-click handler reads by position.
 * openWork and the row label use the same rules: isRecord comes first, then flag. pausedFile
 * points to where saved progress is kept, and both use it to choose between resume and fresh
 * start.
 */
package com.obdera.jmlpalmtop.second.homework.student;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.homework.ui.HomeworkChapterExamActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生的作业列表（首页"作业"模块）：本班老师布置的作业，每次回到本页重新加载。
 * 进行中且没交的作业点开去做（HomeworkChapterExamActivity，暂停过的从存下的进度接着做），交过的看答案解析（HomeWorkDetailActivity），
 * 行里显示得分；未开始、已结束没交的只提示。
 */
public class StudentHomeworkAct extends BaseActivity {

    /**
     * Tags every request queued here, so onDestroy can cancel any still in flight.
     */
    private static final String TAG = "StudentHomeworkAct";

    private ListView listView;
    private TextView emptyView;
    /**
     * Backing list shared by WorkAdapter and the click handler. It is replaced only after a
     * response with code "1", so a failed load leaves the previous rows on screen.
     */
    private final List<JSONObject> works = new ArrayList<JSONObject>();
    private WorkAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_student_homework);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.homework_list);
        emptyView = (TextView) findViewById(R.id.homework_empty);
        adapter = new WorkAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.homework_back).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header rows, so the click position is the index into works.
                openWork(works.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means that, after returning from doing or reviewing a work, the
        // row shows the new score or the "continue" state.
        loadHomework();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.homework_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    private void loadHomework() {
        Map<String, String> params = new HashMap<String, String>();
        // The user, session and class come from PageExtra and are sent as query parameters on a
        // plain GET.
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("classID", PageExtra.getClassId());
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("STUDENT_HOMEWORK_LIST"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // Any code other than "1" shows the server's msg, or a default text, and
                    // leaves the list unchanged.
                    if (!"1".equals(o.optString("code"))) {
                        ToastUtil.show(StudentHomeworkAct.this, o.optString("msg", "获取作业失败"));
                        return;
                    }
                    // The list is cleared only here, after success, so old entries are not mixed
                    // with new ones.
                    works.clear();
                    JSONArray list = o.optJSONArray("workList");
                    // A missing workList is treated as an empty list, and the empty view is shown.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        works.add(list.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view and the list are toggled opposite to each other, so only one
                    // of them is visible at a time.
                    emptyView.setVisibility(works.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setVisibility(works.isEmpty() ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    ToastUtil.show(StudentHomeworkAct.this, "获取作业失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures all show the same no-internet message.
                ToastUtil.showRes(StudentHomeworkAct.this, R.string.global_no_internet);
            }
        }), TAG);
    }

    /**
     * flag：1 未开始，2 进行中，3 已结束；isRecord 1 为已交
     */
    private void openWork(JSONObject work) {
        // flag is read with optInt, so a missing flag counts as 0 and falls into the "not started"
        // branch.
        int flag = work.optInt("flag");
        // A work that is submitted but still in progress, with showAnswer not equal to 1, shows
        // only a hint. For example, isRecord=1, flag=2, showAnswer=0 gives the toast. With
        // showAnswer=1, the next branch opens the review.
        if (work.optInt("isRecord") == 1 && flag == 2 && work.optInt("showAnswer") != 1) {
            ToastUtil.show(this, "此作业结束后才可查看答案解析");
        } else if (work.optInt("isRecord") == 1) {
            // 已交：看答案解析
            Intent intent = new Intent(this, HomeWorkDetailActivity.class);
            // The review screen gets a RecordBean carrying the course id and title, plus the same
            // values as separate extras.
            RecordBean bean = new RecordBean();
            bean.setSiteCourseID(work.optString("siteCourseID"));
            bean.setTitle(work.optString("workName"));
            intent.putExtra("recordBean", bean);
            intent.putExtra("workID", work.optString("workID"));
            intent.putExtra("title", work.optString("workName"));
            intent.putExtra("locationDesc", "2");
            intent.putExtra("cwID", work.optString("cwID"));
            intent.putExtra("cwareID", work.optString("cwareID"));
            startActivity(intent);
        } else if (flag == 2) {
            // 进行中：做作业
            Intent intent = new Intent(this, HomeworkChapterExamActivity.class);
            // These extras tell the exam screen which courseware part to load.
            intent.putExtra("cmd", 0);
            intent.putExtra("cwID", work.optString("cwID"));
            intent.putExtra("cwareID", work.optString("cwareID"));
            intent.putExtra("partID", work.optString("partID"));
            intent.putExtra("partName", work.optString("workName"));
            intent.putExtra("cwName", work.optString("courseName"));
            intent.putExtra("siteCourseID", work.optString("siteCourseID"));
            // 暂停过的作业从保存的进度接着做
            intent.putExtra("isCache", pausedFile(work).exists());
            startActivity(intent);
        } else if (flag == 3) {
            ToastUtil.show(this, "该作业已结束");
        } else {
            ToastUtil.show(this, "该作业未开始");
        }
    }

    /**
     * HomeworkChapterExamActivity 暂停做题时存进度的文件
     */
    private File pausedFile(JSONObject work) {
        // Builds the path as filesDir/cwID/cwareID-partID. For example, cwID "12", cwareID "7",
        // partID "3" gives filesDir/12/7-3.
        return new File(getFilesDir().getAbsolutePath() + "/" + work.optString("cwID") + "/"
                + work.optString("cwareID") + "-" + work.optString("partID"));
    }

    private class WorkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return works.size();
        }

        @Override
        public Object getItem(int position) {
            return works.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every text field and color below is set again, so no
            // stale state from a previous row remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(StudentHomeworkAct.this).inflate(R.layout.item_student_homework,
                        parent, false);
            }
            JSONObject work = works.get(position);
            ((TextView) convertView.findViewById(R.id.homework_name)).setText(work.optString("workName"));
            ((TextView) convertView.findViewById(R.id.homework_info)).setText(work.optString("courseName") + "  "
                    + work.optInt("quesNum") + "题  截止 " + work.optString("closeDate"));
            TextView state = (TextView) convertView.findViewById(R.id.homework_state);
            // The order matches openWork: a submitted work shows its score whatever its flag is.
            if (work.optInt("isRecord") == 1) {
                state.setText("得分 " + work.optString("score") + "/" + work.optString("allScore"));
                state.setTextColor(0xFF36791A);
            } else if (work.optInt("flag") == 2) {
                // Uses the same file check as openWork, so the label agrees with whether the exam
                // will resume.
                state.setText(pausedFile(work).exists() ? "继续作答" : "未作答");
                state.setTextColor(0xFFE0431C);
            } else if (work.optInt("flag") == 3) {
                state.setText("已结束");
                state.setTextColor(0xFF999999);
            } else {
                state.setText("未开始");
                state.setTextColor(0xFF999999);
            }
            return convertView;
        }
    }
}
