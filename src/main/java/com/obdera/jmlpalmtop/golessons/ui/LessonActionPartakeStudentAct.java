/*
 * Lists the students taking part in one activity or task, each with a name, class and score, and
 * lets a teacher score a student by tapping a row. A score goes to the server with the same
 * course, task and type as the list request; on success the list reloads and isMarked is set.
 * finish always returns RESULT_OK with isMarked, which a caller opening the screen through
 * startForResult receives with REQUEST_CODE. Students can view the list, but taps do nothing for
 * them.
 */
package com.obdera.jmlpalmtop.golessons.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.activity.ZSGXBaseActivity;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参与学生：课堂活动或任务（taskID）所在课程各班的学生和各自在这个活动上的评分；老师点一个学生给他评分（1 到 10 分），
 * 评过分时返回的结果带 isMarked
 */
public class LessonActionPartakeStudentAct extends ZSGXBaseActivity {

    /** 从任务结果页打开时的请求码 */
    public static final int REQUEST_CODE = 200;

    /**
     * The ID sent to the server as taskID: a daily task ID when one was given, otherwise the
     * activity ID.
     */
    private String taskId;
    private String courseId;
    private String type;
    private int mode;
    /**
     * Becomes true after any successful score in this screen and is never reset, so one success is
     * enough to report a change.
     */
    private boolean isMarked;
    private final List<JSONObject> students = new ArrayList<JSONObject>();
    private StudentAdapter adapter;
    private TextView emptyView;

    /** 活动 detailID（有 dailyTaskID 时以它为任务）、活动类型、状态标记、模式（1 进行中，3 已结束） */
    public static void start(Context context, String detailID, String type, String flag, int mode,
                             String dailyTaskID, String courseID) {
        Intent intent = new Intent(context, LessonActionPartakeStudentAct.class);
        // Example: detailID "8" with an empty dailyTaskID sends taskID "8"; with dailyTaskID "21"
        // it sends "21".
        intent.putExtra("taskID", TextUtils.isEmpty(dailyTaskID) ? detailID : dailyTaskID);
        intent.putExtra("type", type);
        intent.putExtra("flag", flag);
        intent.putExtra("mode", mode);
        intent.putExtra("courseID", courseID);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start a screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 任务结果页打开：结果（isMarked）回到 onActivityResult，请求码 REQUEST_CODE */
    public static void startForResult(Activity activity, String dailyTaskId, String courseId, String type, int mode) {
        Intent intent = new Intent(activity, LessonActionPartakeStudentAct.class);
        intent.putExtra("taskID", dailyTaskId);
        intent.putExtra("courseID", courseId);
        intent.putExtra("type", type);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lesson_partake_student);
        // Reads the mode straight from the intent because the field is not set yet; 3 adds the
        // finished label.
        TitleBar.show(this, mode() == 3 ? "参与学生（已结束）" : "参与学生");
        taskId = getIntent().getStringExtra("taskID");
        courseId = getIntent().getStringExtra("courseID");
        type = getIntent().getStringExtra("type");
        mode = mode();
        emptyView = (TextView) findViewById(R.id.tv_partake_empty);
        ListView list = (ListView) findViewById(R.id.lv_partake_students);
        adapter = new StudentAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only teachers get the scoring dialog.
                if (PageExtra.isTeacher()) {
                    askMark(students.get(position));
                }
            }
        });
        loadStudents();
    }

    private int mode() {
        return getIntent().getIntExtra("mode", 1);
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // Missing values go out as empty strings, and sendMark reuses these same fields.
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("taskID", taskId == null ? "" : taskId);
        params.put("type", type == null ? "" : type);
        return params;
    }

    private void loadStudents() {
        AppInfo.getInstance().get("LESSON_PARTAKE_STUDENTS", params(), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The list is cleared before parsing, so a bad reply empties it and then shows the
                // empty message.
                students.clear();
                try {
                    JSONObject answer = new JSONObject(response);
                    // A code other than 1 shows the message but still reads studentList, if
                    // present.
                    if (!"1".equals(answer.optString("code"))) {
                        ToastUtil.show(LessonActionPartakeStudentAct.this, answer.optString("msg"));
                    }
                    JSONArray list = answer.optJSONArray("studentList");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        students.add(list.getJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After any reply the empty view matches the list; a network error changes
                // neither.
                emptyView.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(LessonActionPartakeStudentAct.this, "学生列表获取失败");
            }
        });
    }

    private void askMark(final JSONObject student) {
        final EditText input = new EditText(this);
        // The keyboard is numeric and the hint shows the range; the text goes to the server as
        // typed, after trimming.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("1-10");
        new AlertDialog.Builder(this)
                .setTitle("给" + student.optString("name") + "评分")
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The student is identified by their uid field; a missing uid sends an
                        // empty string.
                        sendMark(student.optString("uid"), input.getText().toString().trim());
                    }
                }).show();
    }

    private void sendMark(String studentId, String score) {
        Map<String, String> params = params();
        params.put("studentID", studentId);
        params.put("score", score);
        AppInfo.getInstance().post("LESSON_MARK", params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject answer;
                try {
                    answer = new JSONObject(response);
                } catch (Exception e) {
                    ToastUtil.show(LessonActionPartakeStudentAct.this, "评分失败");
                    return;
                }
                if ("1".equals(answer.optString("code"))) {
                    isMarked = true;
                    ToastUtil.show(LessonActionPartakeStudentAct.this, "评分成功");
                    // Reloading shows the new score in the row.
                    loadStudents();
                } else {
                    ToastUtil.show(LessonActionPartakeStudentAct.this, answer.optString("msg"));
                }
            }

            @Override
            public void onError(String error) {
                ToastUtil.show(LessonActionPartakeStudentAct.this, "评分失败");
            }
        });
    }

    @Override
    public void finish() {
        // Set on every exit, including the back button, so the caller always gets RESULT_OK and
        // the flag.
        setResult(RESULT_OK, new Intent().putExtra("isMarked", isMarked));
        super.finish();
    }

    private class StudentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable IDs, so the position serves as the ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_partake_student, parent, false);
            }
            JSONObject student = students.get(position);
            ((TextView) convertView.findViewById(R.id.tv_partake_name)).setText(student.optString("name"));
            ((TextView) convertView.findViewById(R.id.tv_partake_class)).setText(student.optString("className"));
            // An empty or missing score shows as unscored; otherwise the number gets the points
            // suffix, so "7" shows as 7分.
            String score = student.optString("score");
            ((TextView) convertView.findViewById(R.id.tv_partake_score)).setText(
                    TextUtils.isEmpty(score) ? "未评分" : score + "分");
            return convertView;
        }
    }
}
