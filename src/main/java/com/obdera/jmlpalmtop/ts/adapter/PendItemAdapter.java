/*
 * Lists pending items for the signed-in user and turns a tap on a row into the matching screen,
 * with teachers and students reading the same type code differently. Each row shows a type label
 * and, for some student types, a day/hour/minute countdown from now to the item's time. A tap
 * stores the row in selectedItem and then either starts an activity at once or shows a loading
 * dialog and asks TsTaskPresenter for data. The presenter answers through the TaskCallback methods
 * onDataLoaded, onError or startTimedExam, which read selectedItem to pick the next screen.
 * Because that field is shared, a late answer is routed by whichever row was tapped last.
 */
package com.obdera.jmlpalmtop.ts.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.PendItem;
import com.obdera.jmlpalmtop.exam.dialog.ExamDialog;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.faq.ui.FaqTeaActivity;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.PrepareDetailListActivity;
import com.obdera.jmlpalmtop.prepare.util.ActivityStack;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditIntentBuilder;
import com.obdera.jmlpalmtop.student.activity.DuCuActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaCourseProcessActivity;
import com.obdera.jmlpalmtop.ts.activity.TsTaskPresenter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.bean.TeaPendItemFaq;
import com.obdera.jmlpalmtop.ts.lesson.PrepareIdStore;
import com.obdera.jmlpalmtop.ts.lesson.TaskNavigator;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.webcast.ui.WebCastDetailActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendItemAdapter extends BaseAdapter implements
        TsTaskPresenter.TaskCallback {
    /**
     * Parses presenter JSON into TeaPendItemFaq and task-list beans.
     */
    private Gson jsonParser;
    public List<PendItem> items;
    Activity activity;
    /**
     * One pattern serves both the row countdown and the exam close date, so both strings must look
     * like "yyyy-MM-dd HH:mm:ss" or parsing fails.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private LessonListBean.LessonDetail selectedLesson = null;
    /**
     * Written only by the row click listener and read by every click handler and presenter
     * callback afterwards.
     */
    private PendItem selectedItem = null;
    private TsTaskPresenter presenter;
    public String currentKey;

    public PendItemAdapter(Activity activity) {
        super();
        this.activity = activity;
        this.items = new ArrayList<PendItem>();
        this.jsonParser = new Gson();
        this.presenter = new TsTaskPresenter();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row gets
        // its own new holder and starts from the layout's defaults.
        convertView = View.inflate(activity, R.layout.adapter_ts_home_activity, null);
        PendViewHolder pendViewHolder = new PendViewHolder(convertView);

        final PendItem item = items.get(position);
        pendViewHolder.cwNameView.setText(item.getCwName());
        pendViewHolder.titleView.setText(item.getTitle());


        // The same item type code gets different labels and behaviour depending on whether the
        // user is a teacher.
        if (PageExtra.isTeacher()) {
            pendViewHolder.dateLayout.setVisibility(View.GONE);
            pendViewHolder.teacherText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getCreateTime())) {
                pendViewHolder.teacherText.setText(item.getCreateTime());
            }

            // Teacher codes "1" to "6" each get a label; any other code leaves the label as the
            // layout defines it.
            if ("1".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("问答");
            } else if ("2".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("备课");
            } else if ("3".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("任务");
            } else if ("4".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("考试");
            } else if ("5".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("周报");
            } else if ("6".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("直播");
            }

        } else {
            // Writes back into the item itself, so a null teacher name is stored as an empty
            // string from here on.
            if (TextUtils.isEmpty(item.getTeacherName())) {
                item.setTeacherName("");
            }
            pendViewHolder.teacherText.setText(item.getTeacherName());
            if ("1".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("作业");
                pendViewHolder.dateLayout.setVisibility(View.VISIBLE);
                // Counts down from the current time to the item's create time; a blank or
                // unparseable time leaves the three count views as inflated.
                bindCountdown(dateTimeFormat.format(new Date()), item.getCreateTime(), pendViewHolder);
            } else if ("2".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("考试");
                bindCountdown(dateTimeFormat.format(new Date()), item.getCreateTime(), pendViewHolder);
                pendViewHolder.dateLayout.setVisibility(View.VISIBLE);
            } else if ("3".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("任务");
                bindCountdown(dateTimeFormat.format(new Date()), item.getCreateTime(), pendViewHolder);
                pendViewHolder.dateLayout.setVisibility(View.VISIBLE);
            } else if ("4".equals(item.getItemType())) {
                // Student codes "4" and "5" hide the countdown block, and unlisted codes keep the
                // layout's own visibility.
                pendViewHolder.typeView.setText("消息");
                pendViewHolder.dateLayout.setVisibility(View.GONE);
            } else if ("5".equals(item.getItemType())) {
                pendViewHolder.typeView.setText("直播");
                pendViewHolder.dateLayout.setVisibility(View.GONE);
            }
        }

        pendViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before dispatch because the asynchronous presenter callbacks have no
                // other way to know which row started the request.
                selectedItem = item;
                if (PageExtra.isTeacher()) {
                    handleTeacherClick(item);
                } else {
                    handleStudentClick(item);
                }
            }
        });

        return convertView;
    }

    private void handleTeacherClick(PendItem item) {

        // 老师点击
        switch (item.getItemType()) {
            case "1":
                // 点击问答
                LoadingDialogUtil.show(activity);
                // Needs both the detail ID and FAQ ID; the reply lands in onDataLoaded, where case
                // "1" opens the FAQ screen.
                presenter.loadFaqDetail(item.getDetailID(), item.getFaqID(), this);
                break;

            case "2":
                // 点击备课
                AppSettings.getInstance().putString("courseID", selectedItem.getCourseID());
                AppSettings.getInstance().putString("cwName", selectedItem.getCwName());
                PrepareIdStore.setPrepareId(PageExtra.getCurrentLessonPrepareID());
                ModelApplication.nickName = "shangke";


                Lesson lesson = new Lesson();
                Intent intent = new Intent(activity, PrepareDetailListActivity.class);
                intent.putExtra("sklb", true);
                intent.putExtra("classList", JsonUtils.toJson(selectedItem.classList));
                intent.putExtra("cwareID", selectedItem.getCwareID());// 课件id
                // An empty prepare ID and lesson title are sent, with the item's detail ID used as
                // both syllabus ID and lesson ID.
                intent.putExtra("prepareID", "");// 备课id
                intent.putExtra("syllabusID", selectedItem.getDetailID());
                intent.putExtra("courseID", selectedItem.getCourseID());
                intent.putExtra("cwName", selectedItem.getCwName());
                intent.putExtra("cwID", selectedItem.getCwID());
                intent.putExtra("lessonTitle", ""); // 标题
                lesson.setPrepareID("");
                lesson.setLessonID(selectedItem.getDetailID());
                lesson.setLessonTitle("");
                lesson.setIsOver("2");
                intent.putExtra("type", 1);
                intent.putExtra("lesson", lesson);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;

            case "3":
                // 点击任务
                LoadingDialogUtil.show(activity);
                // Teachers pass null for the scan flag, while the student path passes the item's
                // own flag; the reply goes to onDataLoaded and then openTaskList.
                presenter.loadTaskDetail(item.getDetailID(), null, this);

                break;

            case "4":
                // 点击考试
                ExamTeaObj obj = new ExamTeaObj();
                // 设置ClassList
                ModelApplication.accountName = selectedItem.getDetailID();
                obj.setClassList(selectedItem.classList);
                //然后启动编辑作业页面
                HomeworkEditIntentBuilder homeworkEditIntent = new HomeworkEditIntentBuilder(0, 3, obj.getPaperName(),
                        selectedItem.getCwID(),
                        selectedItem.getCwareID(),
                        selectedItem.getDetailID(),
                        1)
                        .examObj(obj)
                        .editable(false);
                activity.startActivity(homeworkEditIntent.build(activity));

                break;

            case "5":
                // 点击周报
                Intent intent1 = new Intent(activity, TeaCourseProcessActivity.class);
                intent1.putExtra("pagetype", "zhoubao");
                intent1.putExtra("cwID", selectedItem.getCwID());
                intent1.putExtra("cwareID", selectedItem.getCwareID());
                intent1.putExtra("courseID", selectedItem.getCourseID());
                // The item's create time is passed as the week time for the weekly report screen.
                intent1.putExtra("weekTime", selectedItem.getCreateTime());
                activity.startActivity(intent1);
                break;

            case "6":
                // 点击直播
                Intent intentWebCast = new Intent(activity, WebCastDetailActivity.class);
                intentWebCast.putExtra("cwareID", item.getCwareID());
                intentWebCast.putExtra("courseID", item.getCourseID());
                // The detail ID doubles as the live rank ID; the student case "5" builds the same
                // intent.
                intentWebCast.putExtra("liveRankID", item.getDetailID());
                activity.startActivity(intentWebCast);
                break;

            default:
                break;
        }
    }

    private void handleStudentClick(PendItem item) {
        // Student codes: "1" and "5" and "4" open screens directly, "2" goes through a confirm
        // dialog, and "3" loads through the presenter.
        switch (item.getItemType()) {
            case "1":
                // 点击作业
                openHomework();
                break;
            case "2":
                // 点击考试
                openExercise();
                break;
            case "3":
                // 点击任务
                LoadingDialogUtil.show(activity);
                presenter.loadTaskDetail(item.getDetailID(), item.getIsStuScanTask(), this);
                break;
            case "4":
                // 点击消息
                Intent tsMessageIntent = new Intent(activity, DuCuActivity.class);
                // The message screen gets the item's content plus its detail ID as bizID.
                tsMessageIntent.putExtra("content", item.getContent());
                tsMessageIntent.putExtra("bizID", item.getDetailID());
                activity.startActivity(tsMessageIntent);
                break;
            case "5":
                // 点击直播
                Intent intent = new Intent(activity, WebCastDetailActivity.class);
                intent.putExtra("cwareID", item.getCwareID());
                intent.putExtra("courseID", item.getCourseID());
                intent.putExtra("liveRankID", item.getDetailID());
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a Paper from the tapped row, using the detail ID as paper, view and site-course ID,
     * checks for a saved attempt, and asks for confirmation before the exam request starts.
     */
    private void openExercise() {
        Paper p = new Paper();
        p.setCwID(selectedItem.getCwID());// 课程id
        p.setContestTimeLimit(selectedItem.getTimeLimit());// 考试时长
        p.setContestTimes(1);// 考试次数
        // 任务id
        p.setPaperID(selectedItem.getDetailID());
        p.setPaperViewID(selectedItem.getDetailID());
        p.setSiteCourseID(selectedItem.getDetailID());
        p.setPaperViewName(selectedItem.theme);
        p.setStartTime(selectedItem.getStartDate());
        boolean isCache = isPaperCached(p);
        // The dialog reports back whether to resume from cache; only confirming leads to a network
        // request.
        ExamDialog dialog = new ExamDialog(activity, R.style.MyDialogStyle, p, isCache, new
                ExamDialog.ExamDialogListener() {

                    @Override
                    public void onConfirm(Paper paper, boolean isCache) {
                        // 开始考试
                        submitExam(paper, isCache);
                    }
                });
        dialog.show();

    }

    /**
     * 显示加载框并请求开考数据
     */
    private void submitExam(Paper paper, boolean isCache) {

        LoadingDialogUtil.show(activity);
        // The close date travels with the request so that startTimedExam can work out the
        // remaining seconds.
        presenter.loadExamInfo(paper, isCache, selectedItem.getCloseDate(), this);


    }

    /**
     * Flags the session as homework, not exam, in app settings before opening the question screen
     * with command 5.
     */
    private void openHomework() {

        AppSettings.getInstance().putBoolean("isHomeWork", true);
        AppSettings.getInstance().putBoolean("isExam", false);

        Homework homework = new Homework();
        // The detail ID must be a decimal integer here; anything else throws NumberFormatException
        // and no screen opens.
        homework.setWorkID(Integer.parseInt(selectedItem.getDetailID()));// 作业ID
        homework.setWorkName(selectedItem.theme);// 作业名称
        homework.setCwID(selectedItem.getCwID());
        homework.setCloseDate(selectedItem.getCloseDate());
        homework.setQueFlag(1);

        Intent intent = new Intent(activity, GBDoQuestionActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        // The cache flag is checked from the homework's path before the bundle is sent, so the
        // question screen knows whether a saved record exists.
        bundle.putBoolean("isCache", isHomeworkCached(homework));// 作业缓存
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    /**
     * Looks for a saved attempt under a path built from the paper's IDs.
     */
    private boolean isPaperCached(Paper paper) {
        String cachePath = buildPaperCachePath(paper);
        return ExamQuestionUtils.hasRecordHistory(activity, cachePath);
    }

    /**
     * With all three IDs set to detail ID 42, as openExercise does, the path is "/42/42-42".
     */
    private String buildPaperCachePath(Paper paper) {
        return "/" + paper.getSiteCourseID() + "/" + paper
                .getPaperID() + "-" + paper.getPaperViewID();
    }

    private boolean isHomeworkCached(Homework homework) {
        String cachePath = buildHomeworkCachePath(homework);
        return ExamQuestionUtils.hasRecordHistory(activity, cachePath);
    }

    /**
     * Chapter ID, then course ID and work ID joined by "-"; chapter ID is never set in
     * openHomework, so its default value goes into the path.
     */
    private String buildHomeworkCachePath(Homework homework) {
        return "/" + homework.getChapterID() + "/" + homework.getCwID() + "-" + homework
                .getWorkID();
    }

    // 老师的任务列表或问答列表
    @Override
    public void onDataLoaded(String json) {
        // The dialog is dismissed first so that every outcome, including the failure toast, leaves
        // no spinner behind.
        LoadingDialogUtil.dismiss(activity);

        String code = null;
        // Malformed JSON or a missing "code" key leaves code null, which falls through to the
        // failure toast.
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("1".equals(code)) {
            if (PageExtra.isTeacher()) {
                // Only teacher codes "1" and "3" and student code "3" make requests that end here;
                // other types are ignored.
                switch (selectedItem.getItemType()) {
                    case "1":
                        // 老师：进入问答详情
                        TeaPendItemFaq backJson = jsonParser.fromJson(json, TeaPendItemFaq.class);
                        Intent faqDetailIntent = new Intent(activity, FaqTeaActivity.class);
                        // Stores the item's courseware ID and a fixed course name in
                        // ModelApplication statics before the FAQ screen opens.
                        ModelApplication.deviceToken = selectedItem.getCwareID();
                        ModelApplication.courseName = "dayiban";

                        Bundle bundle = new Bundle();
                        // Field values come from the reply, not the list row; the asker is passed
                        // on as personID.
                        bundle.putString("faqID", backJson.faqID);
                        bundle.putString("boardID", backJson.boardID);
                        bundle.putString("topicID", backJson.topicID);
                        bundle.putString("questionID", backJson.questionID);
                        bundle.putString("personID", backJson.faqer);
                        bundle.putString("isAnswer", backJson.isAnswer);
                        bundle.putString("faqFlag", backJson.faqFlag);
                        faqDetailIntent.putExtras(bundle);

                        faqDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(faqDetailIntent);
                        break;

                    case "3":
                        // 老师：点击任务回调，进入任务列表
                        openTaskList(json);
                        break;

                    default:
                        break;

                }
            } else {
                switch (selectedItem.getItemType()) {
                    case "3":
                        // 学生：任务回调
                        openTaskList(json);
                        break;

                    default:
                        break;
                }
            }
        } else {
            ToastUtil.show(activity, "数据获取失败");
        }

    }

    @Override
    public void onError(String error) {
        LoadingDialogUtil.dismiss(activity);
        ToastUtil.show(activity, error);

    }

    @Override
    public void startTimedExam(long currentTime, Paper response, boolean isCache, String
            closeDateStr) {
        try {
            AppSettings.getInstance().putBoolean("isExam", true);
            AppSettings.getInstance().putBoolean("isHomeWork", false);

            long servertime = currentTime;
            // 距离交卷时间的剩余秒数
            long lastTime = dateTimeFormat.parse(closeDateStr).getTime()
                    - servertime;

            // Five seconds are held back and the result never drops below one; for example,
            // 1,800,000 ms left gives 1800 - 5 = 1795 seconds, while 4,000 ms gives -1, so 1 is
            // used.
            if (lastTime / 1000 - 5 >= 1) {
                lastTime = lastTime / 1000 - 5;
            } else {
                lastTime = 1;
            }

            LoadingDialogUtil.dismiss(activity);
            Intent i = new Intent(activity, GBDoQuestionActivity.class);
            i.putExtra("paper", response);
            i.putExtra("cmd", 9);
            i.putExtra("eduSubjectName", response.getPaperViewName());
            i.putExtra("isCache", isCache);
            i.putExtra("lastTime", lastTime);
            activity.startActivity(i);
        } catch (ParseException | NullPointerException e) {
            LoadingDialogUtil.dismiss(activity);
            ToastUtil.show(activity, e.toString());
        }
    }

    /**
     * Shared by the teacher and student task replies; it checks the reply again because the outer
     * code check reads only the raw JSON.
     */
    private void openTaskList(String json) {
        // The course ID is stored even when the reply turns out to be empty and the method then
        // returns early.
        AppSettings.getInstance().putString("courseID", selectedItem.getCourseID());
        ModelApplication.isX5Inited = false;
        if (json == null) {
            ToastUtil.show(activity, "未获取到数据");
            return;
        }
        GsonMyTaskList.TaskListEntity jsonObj = jsonParser.fromJson(json, GsonMyTaskList.TaskListEntity.class);
        if (jsonObj == null) {
            ToastUtil.show(activity, "未获取到数据");
            return;
        }
        if ("1".equals(jsonObj.getCode())) {
            // Navigation is handed to TaskNavigator along with the tapped row's courseware ID.
            TaskNavigator.openTask(activity, jsonObj, selectedItem.getCwareID());
        } else {
            ToastUtil.show(activity, "未获取到数据");
        }
    }

    /**
     * A null list is ignored and the old rows stay; otherwise the adapter keeps the caller's list
     * object itself, not a copy.
     */
    public void setItems(List<PendItem> data) {
        if (null == data) {
            return;
        }
        this.items = data;
        this.notifyDataSetChanged();
    }

    public void setItemsWithListView(List<PendItem> data, ListView listView) {
        if (null == data) {
            return;
        }
        this.items = data;
        // The list view is adjusted before the redraw is requested; as in setItems, null data
        // changes nothing.
        ActivityStack.adjustListView(listView);
        this.notifyDataSetChanged();
    }

    /**
     * Shows the gap from time to endtime as days, hours and minutes; seconds are dropped and a
     * past end time gives negative numbers.
     */
    public void bindCountdown(String time, String endtime, PendViewHolder holder) {

        try {
            long date = dateTimeFormat.parse(time).getTime();

            long chazhi = dateTimeFormat.parse(endtime).getTime() - date;

            // A gap of 98,400,000 ms gives 1 day, 3 hours and 20 minutes, since 86,400,000 +
            // 10,800,000 + 1,200,000 = 98,400,000.
            long dayHaoMiao = 1000 * 60 * 60 * 24;
            long days = chazhi / dayHaoMiao;
            long hours = chazhi % dayHaoMiao / (1000 * 60 * 60);
            long miniutes = chazhi % dayHaoMiao % (1000 * 60 * 60) / (1000 * 60);

            // The added and subtracted day terms cancel, so the values shown are just the hour and
            // minute parts of the remainder.
            long realHours = days * 24 + hours - days * 24;
            long realMiniutes = days * 24 * 60 + miniutes - days * 24 * 60;
            holder.dayView.setText(days + "");
            holder.hourView.setText(realHours + "");
            holder.minuteView.setText(realMiniutes + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the row's child views once per inflation; the count views are private and filled
     * only by bindCountdown.
     */
    public class PendViewHolder {
        public TextView teacherText, cwNameView, titleView, typeView;

        private TextView dayView, hourView, minuteView;

        public LinearLayout itemLayout, dateLayout;

        public PendViewHolder(View v) {
            this.teacherText = (TextView) v.findViewById(R.id.tv_tea_sj);
            this.cwNameView = (TextView) v.findViewById(R.id.tv_ccmc);
            this.titleView = (TextView) v.findViewById(R.id.tv_title);
            this.typeView = (TextView) v.findViewById(R.id.tv_lxmc);
            this.dayView = (TextView) v.findViewById(R.id.tv_day_stu);
            this.hourView = (TextView) v.findViewById(R.id.tv_hour_stu);
            this.minuteView = (TextView) v.findViewById(R.id.tv_min_stu);
            this.itemLayout = (LinearLayout) v.findViewById(R.id.ll_item);
            this.dateLayout = (LinearLayout) v.findViewById(R.id.linear_date_stu);
        }

    }
}
