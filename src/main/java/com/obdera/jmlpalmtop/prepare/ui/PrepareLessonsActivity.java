/*
 * Shows the lessons of one course for one class and opens the preparation details of the lesson
 * the user taps. The course and class arrive as serializable intent extras. initData reads them
 * and puts the course's classes into the static classList. initViews writes the title and binds
 * the adapter to the shared lessons list, so initData has to run before it, and setListeners needs
 * the views that initViews finds. loadData requests the lesson list; on success it refills lessons
 * in place, refreshes the adapter, and shows either the list or the empty text.
 */
package com.obdera.jmlpalmtop.prepare.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;
import com.obdera.jmlpalmtop.prepare.util.PrepareJsonParser;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 备课：一个班级一门课的各讲（config 键 PREPARE_LESSON_LIST，LessonList 由 PrepareJsonParser 解析），
 * 每讲显示标题、上课时间和是否已备课；点一讲打开它的备课详情（PrepareDetailListActivity）。
 * 由 PrepareCourseActivity 打开，extra "course" 为课程、"class" 为班级。
 */
public class PrepareLessonsActivity extends BaseActivity {

    /** 所选课程的班级（备课详情页的班级弹窗用） */
    public static List<GsonCourse.CourseListEntity.ClassListEntity> classList = new ArrayList<GsonCourse.CourseListEntity.ClassListEntity>();

    /**
     * course and classInfo stay null when the extras are missing; loadData then closes the page
     * before anything dereferences them.
     */
    private GsonCourse.CourseListEntity course;
    private GsonCourse.CourseListEntity.ClassListEntity classInfo;
    private TextView leftButton;
    private ListView lessonListView;
    private TextView emptyView;
    /**
     * The adapter and the item click handler both index this list directly, so it is refilled in
     * place rather than replaced.
     */
    private final List<Lesson> lessons = new ArrayList<Lesson>();
    private LessonListAdapter adapter;

    @Override
    protected void setLayout() {
        setContentView(R.layout.prepare_lessons_layout);
    }

    @Override
    protected void initData() {
        course = (GsonCourse.CourseListEntity) getIntent().getSerializableExtra("course");
        classInfo = (GsonCourse.CourseListEntity.ClassListEntity) getIntent().getSerializableExtra("class");
        // classList is only replaced when the course carries a class list; otherwise the static
        // field keeps whatever an earlier page put there.
        if (course != null && course.getClassList() != null) {
            classList = course.getClassList();
        }
    }

    @Override
    protected void initViews() {
        TextView titleView = (TextView) findViewById(R.id.titlebarTextView);
        // A missing course or class adds an empty string instead of text; a course "Math" with
        // class "Class 1" gives "Math Class 1".
        titleView.setText((course == null ? "" : course.getCourseName())
                + (classInfo == null ? "" : " " + classInfo.getClassName()));
        leftButton = (TextView) findViewById(R.id.leftButton);
        DensityUtil.adjustView(leftButton, 80, 80, 80, 80);
        lessonListView = (ListView) findViewById(R.id.prepare_lesson_list);
        emptyView = (TextView) findViewById(R.id.prepare_lesson_empty);
        adapter = new LessonListAdapter();
        lessonListView.setAdapter(adapter);
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header rows, so the click position is the same index the
                // adapter used for lessons.
                openLesson(lessons.get(position));
            }
        });
    }

    @Override
    protected void loadData() {
        // openLesson reads course, so the page must not stay open without it.
        if (course == null || classInfo == null) {
            ToastUtil.show(context, "没有选择课程和班级");
            finish();
            return;
        }
        // The map starts with the shared base parameters (platformSource and, when set, appname),
        // and the four IDs are added to it.
        Map<String, String> params = new BaseParams().getParams();
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", course.getCourseID());
        params.put("classID", classInfo.getClassID());
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        LoadingDialogUtil.show(context, "正在加载...");
        HttpRequest.send(CourseApi.url("PREPARE_LESSON_LIST", params), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LoadingDialogUtil.dismiss(context);
                try {
                    JSONObject json = new JSONObject(response);
                    // The code is read as an int, so a missing or non-numeric code counts as 0 and
                    // shows the server's msg, or the default text when there is none.
                    if (json.optInt("code") != 1) {
                        ToastUtil.show(context, json.optString("msg", "获取课次失败"));
                        return;
                    }
                    // The clear comes after the code check, so a rejected response leaves the
                    // earlier lessons on screen. A reload replaces the list instead of appending
                    // to it.
                    lessons.clear();
                    lessons.addAll(PrepareJsonParser.parseLessons(json));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(context, "获取课次失败");
                    return;
                }
                adapter.notifyDataSetChanged();
                // Exactly one of the empty text and the list is visible, depending on whether any
                // lessons came back.
                emptyView.setVisibility(lessons.isEmpty() ? View.VISIBLE : View.GONE);
                lessonListView.setVisibility(lessons.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFailure() {
                LoadingDialogUtil.dismiss(context);
                ToastUtil.show(context, "获取课次失败");
            }
        });
    }

    /**
     * 打开一讲的备课详情
     */
    private void openLesson(Lesson lesson) {
        // The detail page gets the Lesson itself plus the course, courseware and cw identifiers;
        // cwName carries the course name.
        Intent intent = new Intent(context, PrepareDetailListActivity.class);
        intent.putExtra("lesson", lesson);
        intent.putExtra("courseID", course.getCourseID());
        intent.putExtra("cwareID", course.getCwareID());
        intent.putExtra("cwID", course.getCwID());
        intent.putExtra("cwName", course.getCourseName());
        startActivity(intent);
    }

    /**
     * Holds no data of its own; each method reads the activity's lessons list.
     */
    private class LessonListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated. All three texts are set
            // on every call, so a reused row never shows another lesson's values.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.prepare_lesson_item, null);
            }
            // The date line joins date and start time with one space, then the class name after
            // two spaces. The state line shows "prepared" only when isPrepare is exactly "1"; any
            // other value, including null, shows "unprepared".
            Lesson lesson = lessons.get(position);
            ((TextView) convertView.findViewById(R.id.prepare_lesson_title)).setText(lesson.getLessonTitle());
            ((TextView) convertView.findViewById(R.id.prepare_lesson_date)).setText(
                    lesson.getDate() + " " + lesson.getStartTime() + "  " + lesson.getClassName());
            ((TextView) convertView.findViewById(R.id.prepare_lesson_state)).setText(
                    "1".equals(lesson.getIsPrepare()) ? R.string.prepare_prepared : R.string.prepare_unprepared);
            return convertView;
        }
    }
}
