/*
 * Shows the student's exams for the selected course, loaded through a presenter 20 rows at a time,
 * and routes a tapped exam to a toast, a review screen or a start dialog. initView creates the
 * presenter; onResume reloads the first page; the presenter answers through onExamListLoaded,
 * onCourseChanged, onStartExam and onMessage. The `exams` list is shared by the item-click
 * handler, loadExams and the adapter that each load rebuilds. Starting an exam runs dialog
 * confirm, then presenter.startExam, then onStartExam, which turns the server time and the exam
 * end time into a countdown before opening DoQuestionActivity.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.dialog.ExamDialog;
import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.popup.CommonListPopupWindow;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.jmlpalmtop.student.adapter.ExamStudentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的考试
 */
public class ExamStuActivity extends BaseActivity implements ExamStuContract.ExamStuView {
    private TextView titleText, rightButton, leftButton, courseText, totalNumText, progressNumText, finishedNumText;
    private ImageView courseIcon;
    private LinearLayout coursePlace;
    private View cutLine;
    private View cutLine2;
    private RelativeLayout noDataLayout;
    private XListView examListView;
    CommonListPopupWindow courseMenu;
    Drawable courseArrow;
    ExamStudentAdapter examAdapter;

    ExamStuContract.ExamStuPresenter presenter;


    /**
     * Holds every page loaded since the last reset; later pages are appended to it, and the
     * item-click handler indexes into it.
     */
    List<ExamStuObj> exams = new ArrayList<ExamStuObj>();
    /**
     * Range strings passed to presenter.loadExamList; pageIndex counts load-more pages since the
     * last reset to page one.
     */
    private String startIndex, endIndex;
    private int pageIndex = 0;
    /**
     * Read from the "outCwID" intent extra and handed to the presenter through getOutCwId.
     */
    private String outCwId;
    /**
     * Set by onCourseChanged or by picking a different course in the menu; compared against the
     * picked menu value so that re-picking the same course does nothing.
     */
    private String courseId;
    /**
     * Tag of the menu last opened; it stays null until showCourseMenu first runs.
     */
    private String currentMenu;
    private ExamDialog paperDialog;


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.act_student_exam);
    }

    @Override
    protected void initView() {
        AppLog.log(">] 考试");
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) this.findViewById(R.id.rightButton);
        leftButton = (TextView) this.findViewById(R.id.leftButton);
        courseText = (TextView) findViewById(R.id.course_tv);
        totalNumText = (TextView) findViewById(R.id.tv_examstu_totalnum);
        progressNumText = (TextView) findViewById(R.id.tv_examstu_jinxingnum);
        finishedNumText = (TextView) findViewById(R.id.tv_examstu_jieshunum);
        coursePlace = (LinearLayout) findViewById(R.id.course_place);

        noDataLayout = (RelativeLayout) findViewById(R.id.rela_nodata);
        cutLine = findViewById(R.id.cut_line);
        cutLine2 = findViewById(R.id.cut_line2);
        exams.clear();
        courseIcon = (ImageView) findViewById(R.id.course_icon);
        titleText.setText("我的考试");

        examListView = (XListView) findViewById(R.id.lv_examstu);

        presenter = new ExamStuPresenterImpl(this, context);

        // Clears the static course identifiers; a course pick in the menu later fills them with
        // that course's CwID and CwareID.
        ModelApplication.deviceId = "";
        ModelApplication.deviceToken = "";

        // Extra key is "outCwID"; it is null if the caller did not set it.
        outCwId = getIntent().getStringExtra("outCwID");
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void initData() {

        // Same first-page range that loadExams restores on every reset.
        startIndex = "0";
        endIndex = "20";

    }

    @Override
    protected void initListener() {
        this.rightButton.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.coursePlace.setOnClickListener(this);
        examListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLog.log(">] ExamStuObj onItemClick=");

                // Row 0 is skipped and the index is shifted by one, so the list's first row is not
                // an exam; for example, position 3 maps to exams.get(2).
                if (position >= 1 && exams.size() > 0) {
                    final ExamStuObj exam = exams.get(position - 1);

                    // With a record: an open exam only shows a toast; a closed exam opens the
                    // review screen only when answers may be shown. Without a record: a closed
                    // exam shows a toast; an open exam shows the start dialog.
                    if (exam.getIsRecord() == 1) {// 有考试记录
                        if (exam.getIsClose() != 1) {// 没有结束,查看已提交试卷
                            ToastUtil.show(context, "您已提交过试卷！");
                        } else {
                            if (exam.getShowAnswer() != 1) { // 不允许查看试题的答案
                                ToastUtil.show(context, "本次考试已结束！");
                            }else {
                                ModelApplication.isX5Inited = true;
                                Intent intent = new Intent(context, DoQuestionActivity.class);

                                RecordBean recordBean = new RecordBean();
                                recordBean.setSiteCourseID(exam.getSiteCourseID());
                                recordBean.setTitle(exam.getPaperName());

                                intent.putExtra("recordBean", recordBean);
                                // Review mode: cmd 1 with record type and location "5", plus the
                                // course and paper identifiers taken from the exam.
                                intent.putExtra("recordType", "5");
                                intent.putExtra("cmd", 1);
                                intent.putExtra("title", exam.getPaperName());

                                intent.putExtra("cwID", exam.getCwID());
                                intent.putExtra("paperID", exam.getPaperID() + "");
                                intent.putExtra("locationDesc", "5");
                                // The paper ID is also stored in the shared AppCache before the
                                // screen opens.
                                AppCache.currentPaperId = exam.getPaperID() + "";

                                // When the "isExam" setting is on and the user is not a teacher,
                                // AppCache.openPaper opens the paper instead of a direct
                                // startActivity.
                                if (AppSettings.getInstance().getBoolean("isExam", false)
                                        && !PageExtra.isTeacher()) {
                                    AppCache.getInstance().openPaper(context, intent, exam.getPaperID() + "", exam.getCwID());
                                } else {
                                    startActivity(intent);
                                }
                            }
                        }

                    } else {// 没有考试记录，答题

                        if (exam.getIsClose() == 1) {
                            ToastUtil.show(context, "本次考试已结束！");
                        } else {

                            // Sends the mark-read request only on the first open (isRead 0); the
                            // request does not block the dialog.
                            if (exam.getIsRead() == 0) {// 没有点开过练习试卷以前要标记一下
                                // 标记试卷已读
                                markPaperRead("" + exam.getPaperID());
                            }

                            // Site course ID and view ID both take the paper ID, so the cache path
                            // is built from one number; for example, paper 42 gives "/42/42-42".
                            final Paper paper = new Paper();
                            paper.setCwID(exam.getCwID());
                            paper.setContestTimeLimit(exam.getTimeLimit());
                            paper.setContestTimes(1);
                            paper.setPaperID(exam.getPaperID() + "");
                            paper.setPaperViewID(exam.getPaperID() + "");
                            paper.setSiteCourseID(exam.getPaperID() + "");
                            paper.setPaperViewName(exam.getPaperName());
                            paper.setStartTime(exam.getStartTime());

                            // Passed to the dialog and then to startExam, so the exam can resume
                            // from locally stored answers.
                            boolean iscache = hasCachedPaper(paper);

                            // Reloads page one without a loading dialog while the start dialog is
                            // up; this clears `exams`, but the captured `exam` stays usable for
                            // the end time.
                            loadExams(false, false);
                            paperDialog = new ExamDialog(context, R.style.MyDialogStyle,
                                    paper, iscache,
                                    new ExamDialog.ExamDialogListener() {

                                        @Override
                                        public void onConfirm(Paper selectedPaper, boolean iscache) {
                                            LoadingDialogUtil.show(context, "加载中...",
                                                    true);

                                            AppLog.log(">]确认dialog");

                                            // The exam's end time travels with the request so
                                            // onStartExam can compute the remaining seconds.
                                            presenter.startExam(selectedPaper, iscache,exam.getEndTime());

                                        }
                                    });

                            paperDialog.show();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return, for example after finishing an exam, so the list
        // restarts from page one with a loading dialog.
        loadExams(false, true);
    }

    @Override
    protected void initOther() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Clicks on rightButton match no case here and reach only super.onClick.
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            case R.id.course_place://显示课程菜单
                showCourseMenu();
                break;
        }
    }

    /**
     * 显示课程菜单
     */
    public void showCourseMenu() {

        // The menu is rebuilt when none exists or another menu was last shown; on the first call
        // courseMenu is null, so the check stops before it reads the null currentMenu.
        // onCourseChanged nulls courseMenu to force a rebuild.
        if (courseMenu == null || !currentMenu.equals("menu_of_course")) {
            ArrayList<GsonCourse.CourseListEntity> courses = presenter.getCourses();

            if (courses == null || courses.size() == 0) {
                ToastUtil.show(context, "当前没有课程数据");
                return;
            }
            // Parallel arrays: the name and ID at the same index describe the same course, in
            // presenter order.
            String[] courseNames = new String[courses.size()];
            String[] courseIds = new String[courses.size()];
            for (int i = 0; i < courses.size(); i++) {
                courseNames[i] = courses.get(i).getCourseName();
                courseIds[i] = courses.get(i).getCourseID();
            }

            ArrayList<CommonListPopupWindow.ListItem> items = CommonListPopupWindow.buildItems(courseNames, courseIds);
            initCourseMenu(courseId, items);
        }

        currentMenu = "menu_of_course";
        toggleCourseMenu();
    }

    /**
     * 生成课程菜单
     */
    private void initCourseMenu(String courseId, ArrayList<CommonListPopupWindow.ListItem> items) {
        courseMenu = new CommonListPopupWindow(context, items,
                "");
        courseMenu
                .setOnItemClickListener(new CommonListPopupWindow.OnItemClickListener() {

                    @Override
                    public void onItemClick(CommonListPopupWindow.ListItem item, int position) {


                        // Picking the current course is ignored; otherwise `position` indexes
                        // presenter.getCourses(), which matches because the items were built from
                        // that list in the same order.
                        if (!ExamStuActivity.this.courseId
                                .equals(item.getValue())) {
                            ArrayList<GsonCourse.CourseListEntity> courses = presenter.getCourses();
                            ModelApplication.deviceToken = courses.get(position).getCwareID();
                            ModelApplication.deviceId = courses.get(position).getCwID();
                            ExamStuActivity.this.courseId = item.getValue();
                            courseText.setText(item.getName());
                            loadExams(false, true);
                            courseMenu.setSelectedValue(item.getValue());
                        }
                    }
                });
        courseMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores the expand icon however the popup closes, including by an outside tap.
                courseIcon.setImageResource(R.drawable.list_btn_zhankai_n);
            }
        });
        // Preselects the current course when one is known.
        if (!TextUtils.isEmpty(courseId)) {
            courseMenu.setSelectedValue(courseId);
        }
    }

    /**
     * 显示或者隐藏菜单
     */
    private void toggleCourseMenu() {
        // Each tap on the course bar alternates between showing and dismissing the same popup.
        if (courseMenu.isShowing()) {
            courseMenu.dismiss();
        } else {
            // Anchored under cutLine so the list drops below the course bar.
            courseMenu.showAsDropDown(cutLine);

            if (currentMenu.equals("menu_of_course")) {
                courseText.setCompoundDrawables(null, null, courseArrow, null);
                courseIcon.setImageResource(R.drawable.list_btn_shouqi_n);
            }

        }
    }

    @Override
    public void onExamListLoaded(List<ExamStuObj> data, String inProgressNum, String finishedNum) {
        finishRefresh();


        // The empty view shows only when page one comes back empty; an empty later page keeps the
        // rows already shown.
        if (data.size() == 0 && pageIndex == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
        // 三个考试数量
        totalNumText.setText("共有试卷：" + (Integer.parseInt(inProgressNum)+Integer.parseInt(finishedNum)));
        progressNumText.setText("进行中：" + inProgressNum);
        finishedNumText.setText("已结束：" + finishedNum);

        // Appends rather than replaces; loadExams has already cleared the list when page one was
        // requested.
        exams.addAll(data);

        // A new adapter wraps the same `exams` list on every load and replaces the old one on the
        // list view.
        examAdapter = new ExamStudentAdapter(this, exams);
        examAdapter.notifyDataSetChanged();
        examListView.setAdapter(examAdapter);
        // Load-more stays on only while a page returns at least 20 rows; a short page means no
        // more data.
        examListView.setPullLoadEnable(data.size() > 19);
        // Scrolls to the first row of the newly requested range, for example 21 after the second
        // page.
        examListView.setSelection(Integer.parseInt(startIndex));
        examListView.setPullRefreshEnable(true);

        // The listener is set again on every load; refresh resets to page one, and load-more asks
        // for the next page.
        examListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    examListView.stopRefresh();
                    LoadingDialogUtil.dismiss(context);
                    return;
                }

                loadExams(false, true);
            }

            @Override
            public void onLoadMore() {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(context, "无法联网，请检查手机网络连接。");
                    examListView.stopLoadMore();
                    LoadingDialogUtil.dismiss(context);
                    return;
                }
                loadExams(true, true);
            }
        });
    }

    @Override
    public void onCourseChanged(String courseId, String courseName) {
        this.courseId = courseId;
        courseText.setText(courseName);
        courseMenu = null;
        loadExams(false, false);
    }

    /**
     * Computes the next range and asks the presenter for it; isShow controls only the loading
     * dialog. Results arrive in onExamListLoaded.
     */
    public void loadExams(boolean isLoadMore, boolean isShow) {
        if (isShow) {
            LoadingDialogUtil.show(context, "加载中....", true);
        }

        if (isLoadMore) {
            pageIndex++;
            // Later pages use 1-based bounds: pageIndex 1 gives 21..40 and pageIndex 2 gives
            // 41..60, while page one uses 0..20.
            startIndex = "" + (pageIndex * 20 + 1);
            endIndex = "" + (pageIndex * 20 + 20);

        } else {

            // examAdapter exists whenever `exams` is non-empty, because only onExamListLoaded
            // fills the list and it always creates the adapter first.
            if (exams != null && exams.size() != 0) {
                exams.clear();
                examAdapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            startIndex = "0";
            endIndex = "20";
        }

        Logger.debug("AAA", "isMore=" + isLoadMore);
        Logger.debug("AAA", "startIndex=" + startIndex);
        Logger.debug("AAA", "endIndex=" + endIndex);
        presenter.loadExamList(startIndex, endIndex);


    }

    /**
     * Closes the loading dialog and both pull indicators, whichever started the load, and stamps
     * the refresh time.
     */
    private void finishRefresh() {
        LoadingDialogUtil.dismiss(context);
        examListView.stopRefresh();
        examListView.stopLoadMore();
        examListView.setRefreshTime(TimeUtil.getCurrentTime());
    }

    @Override
    public void onMessage(String message) {
        LoadingDialogUtil.dismiss(context);
        ToastUtil.show(context, message);
    }

    /**
     * Called by the presenter with the server time once the paper is ready; opens
     * DoQuestionActivity in exam mode (cmd 9) with a countdown in seconds.
     */
    @Override
    public void onStartExam(long serviceTime, Paper paper, boolean iscache,String endTime) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The end time must be in "yyyy-MM-dd HH:mm:ss" format and is read in the device's
            // default time zone; serviceTime must be epoch milliseconds to compare with it.
            Date date = formatter.parse(endTime);
            long endTimeLong = date.getTime();
            Logger.debug("AAA","结束时间："+endTimeLong);
            // Remaining milliseconds become seconds, minus a 5-second margin, with a floor of 1;
            // for example, an end of 10:00:00 with a server time of 09:30:00 gives 1800 − 5 =
            // 1795.
            long lastTime = (endTimeLong - serviceTime)/1000;
            lastTime = lastTime - 5;
            if (lastTime < 1) {
                lastTime = 1;
            }
            Logger.debug("AAA","考试倒计时："+lastTime);

            LoadingDialogUtil.dismiss(context);
            AppLog.log(">] 跳转到DoQuestionActivity");
            Intent intent = new Intent(context, DoQuestionActivity.class);

            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", iscache);

            intent.putExtra("lastTime",lastTime);
            context.startActivity(intent);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.show(context,e.toString());
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its own resources when the screen goes away.
        presenter.destroy();
    }

    /** 是否缓存 */
    private boolean hasCachedPaper(Paper paper) {
        // True when ExamQuestionUtils finds stored answer history under this paper's cache path.
        String questionsPath = buildCachePath(paper);
        return ExamQuestionUtils.hasRecordHistory(context, questionsPath);
    }

    /**
     * 构建路径path
     */
    private String buildCachePath(Paper paper) {
        // Path format is "/siteCourseID/paperID-paperViewID".
        String path = "/" + paper.getSiteCourseID() + "/" + paper.getPaperID()
                + "-" + paper.getPaperViewID();
        return path;
    }

    @Override
    public String getOutCwId() {
        return this.outCwId;
    }

    /**
     * 标记试卷已读
     */
    public void markPaperRead(final String paperViewID) {

        final ActionRequestBuilder builder = new ActionRequestBuilder();
        // The "3" argument goes to the URL builder together with the paper ID.
        String action = builder.buildMarkReadUrl(paperViewID, "3");
        HttpRequest.HttpCallback callback = new HttpRequest.HttpCallback() {

            @Override
            public void onSuccess(String json) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {
            }
        };

        // Sent without waiting, and its result does not affect the list or the dialog.
        HttpRequest.send(action, callback);

    }

}
