/*
 * Lists a student's exams for one courseware in a paged pull-to-refresh list and sends a tapped
 * exam to a status toast, an answer review or the exam itself. Course IDs come from the arguments,
 * or from CourseDetailStore in onResume if cwID is empty. onResume resets to page one and calls
 * loadExams, and the presenter returns the list as JSON to onExamsLoaded. Taking an exam goes from
 * the ExamDialog confirm to presenter.preparePaper and then to onPaperReady, which works out the
 * remaining seconds and starts GBDoQuestionActivity. pageIndex, isLoadMore and examList are shared
 * by the list listeners and the load callbacks.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.check.resp.ExamStuResp;
import com.obdera.jmlpalmtop.exam.dialog.ExamDialog;
import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.exam.newexam.ui.StuExamDetailActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.student.adapter.ExamStudentAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StuExamFragment extends BaseFragment implements ExamPresenter.ExamView {

    @BindView(R.id.recycler_view)
    XListView listView;

    private ExamDialog paperDialog; // 考试入口
    private String cwId, cwareId;

    private LessonListBean.LessonDetail lessonDetail;

    private int pageIndex = 1;
    private int pageSize = 20;

    private List<ExamStuObj> examList;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private boolean isLoadMore = false;
    private ExamPresenter presenter;
    private ExamStudentAdapter examAdapter;
    /**
     * One Gson instance parses every exam-list response in onExamsLoaded.
     */
    private Gson gson;

    public StuExamFragment() {
        presenter = new ExamPresenter();
        gson = new Gson();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // 保存作业/考试标记
        AppSettings.getInstance().putBoolean("isHomeWork", false);
        // Both flags are written each time arguments are read, turning exam mode on and homework
        // mode off in the shared settings.
        AppSettings.getInstance().putBoolean("isExam", true);

        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_student;
    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // 下拉刷新与上拉加载
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing isLoadMore makes the next response replace examList instead of being
                // appended to it.
                isLoadMore = false;
                pageIndex = 1;
                loadExams();
            }

            @Override
            public void onLoadMore() {

                isLoadMore = true;
                // From 1 this gives 22, and loadExams then passes 22 and 42 to the presenter.
                pageIndex = pageIndex + pageSize + 1;
                loadExams();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is never treated as a data row; position 1 maps to examList index 0,
                // and a tap on an empty list does nothing.
                if (position >= 1) {
                    if (examList.size() > 0) {
                        final ExamStuObj exam = examList.get(position - 1);
                        // isClose values 1 and 0 both show the not-started toast; any other value
                        // goes on to the branches below, where only 3 opens an answer review.
                        if (exam.getIsClose() == 1) {
                            ToastUtil.show(BaseFragment.getCurrentActivity(), "该考试未开始");
                            return;
                        }
                        if (exam.getIsClose() == 0) {
                            ToastUtil.show(BaseFragment.getCurrentActivity(), "该考试未开始");
                        } else {
                            // isRecord 1 leads to the DoQuestionActivity review; any other value
                            // leads to the detail review or to taking the exam.
                            if (exam.getIsRecord() == 1) {

                                if (exam.getIsClose() == 3) {
                                    if (exam.getShowAnswer() == 1) {
                                        // Set before the paper opens; onResume sets it back to
                                        // false.
                                        ModelApplication.isX5Inited = true;
                                        Intent i = new Intent(getActivity(), DoQuestionActivity.class);
                                        RecordBean recordBean = new RecordBean();
                                        recordBean.setSiteCourseID(exam.getSiteCourseID());
                                        recordBean.setTitle(exam.getPaperName());
                                        i.putExtra("recordBean", recordBean);
                                        i.putExtra("recordType", "5");
                                        i.putExtra("cmd", 1);
                                        i.putExtra("title", exam.getPaperName());
                                        i.putExtra("cwID", exam.getCwID());
                                        i.putExtra("paperID", exam.getPaperID() + "");
                                        i.putExtra("locationDesc", "5");
                                        // The paper ID is stored in AppCache before openPaper is
                                        // called with the prepared intent.
                                        com.obdera.jmlpalmtop.common.AppCache.currentPaperId = "" + exam.getPaperID();
                                        com.obdera.jmlpalmtop.common.AppCache.getInstance().openPaper(getActivity(), i, "" +
                                                exam.getPaperID(), exam.getCwID());
                                    } else {
                                        ToastUtil.show(getActivity(), "此试卷不允许查看答案解析");
                                    }

                                } else {
                                    ToastUtil.show(getActivity(), "考试未结束不允许查看答案解析");
                                }
                            } else {

                                if (exam.getIsClose() == 3) {
                                    if (exam.getShowAnswer() == 1) {

                                        Intent i = new Intent(BaseFragment.getCurrentActivity(), StuExamDetailActivity.class);
                                        i.putExtra("title", exam.getPaperName());
                                        RecordBean recordBean = new RecordBean();
                                        recordBean.setSiteCourseID(exam.getSiteCourseID());
                                        recordBean.setTitle(exam.getPaperName());
                                        i.putExtra("recordBean", recordBean);
                                        i.putExtra("locationDesc", "5");
                                        i.putExtra("cwID", exam.getCwID());
                                        i.putExtra("paperID", exam.getPaperID() + "");
                                        i.putExtra("cwareID", cwareId);
                                        // This Paper and the one built below for taking the exam
                                        // are filled the same way, with a single attempt and the
                                        // exam's time limit and start time.
                                        Paper paper = new Paper();
                                        paper.setCwID(exam.getCwID());
                                        paper.setContestTimeLimit(exam.getTimeLimit());
                                        paper.setContestTimes(1);
                                        paper.setPaperID("" + exam.getPaperID());
                                        paper.setPaperViewID("" + exam.getPaperID());
                                        paper.setSiteCourseID("" + exam.getPaperID());
                                        paper.setPaperViewName(exam.getPaperName());
                                        paper.setStartTime(exam.getStartTime());
                                        i.putExtra("paper", paper);
                                        startActivity(i);
                                    } else {
                                        ToastUtil.show(getActivity(), "此试卷不允许查看答案解析");
                                    }

                                } else {
                                    // For an exam not at isClose 3, an unread exam is reported
                                    // through markPaperRead before the entry dialog opens.
                                    if (exam.getIsRead() == 0) {
                                        presenter.markPaperRead(exam.getPaperID() + "");
                                    }

                                    final Paper paper = new Paper();
                                    paper.setCwID(exam.getCwID());
                                    paper.setContestTimeLimit(exam.getTimeLimit());
                                    paper.setContestTimes(1);
                                    paper.setPaperID("" + exam.getPaperID());
                                    paper.setPaperViewID("" + exam.getPaperID());
                                    paper.setSiteCourseID("" + exam.getPaperID());
                                    paper.setPaperViewName(exam.getPaperName());
                                    paper.setStartTime(exam.getStartTime());
                                    // Whether a local record exists for this paper is shown in the
                                    // dialog and then passed on to preparePaper, which reports
                                    // back through onPaperReady.
                                    boolean isCache = isPaperCached(paper);
                                    paperDialog = new ExamDialog(getActivity(), R.style.MyDialogStyle,
                                            paper, isCache, new ExamDialog.ExamDialogListener() {
                                        @Override
                                        public void onConfirm(Paper paper, boolean isCache) {

                                            LoadingDialogUtil.show(getActivity(), "加载中。。。", true);
                                            // The exam's end time travels through the presenter so
                                            // onPaperReady can compute the time left.
                                            presenter.preparePaper(paper, isCache, exam.getEndTime());
                                        }
                                    });
                                    paperDialog.show();
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Requests pageIndex to pageIndex + pageSize, e.g. 1 and 21 for the first page; onExamsLoaded
     * closes the loading dialog.
     */
    private void loadExams() {
        LoadingDialogUtil.show(getActivity(), "加载中。。。");
        presenter.requestExamList(this, cwId, cwareId, pageIndex, pageIndex + pageSize);
    }

    /**
     * Parses the JSON into ExamStuResp. On load more, a missing or empty paper list shows a
     * no-more-data toast and returns before the adapter is touched, while a non-empty one is
     * appended. On a refresh the new list replaces examList. Any exception while parsing or
     * binding is only printed.
     */
    @Override
    public void onExamsLoaded(String jsonObject) {
        LoadingDialogUtil.dismiss(getActivity());
        listView.stopRefresh();
        listView.stopLoadMore();
        try {
            ExamStuResp resp = gson.fromJson(jsonObject, ExamStuResp.class);
            if (isLoadMore) {
                if (resp == null || resp.paperList == null || resp.paperList.size() == 0) {
                    pageIndex = pageIndex - pageSize;
                    ToastUtil.show(getActivity(), "没有更多数据了!");
                    isLoadMore = false;
                    return;
                }
                examList.addAll(resp.paperList);
            } else {
                examList = resp.paperList;
            }
            isLoadMore = false;
            if (examList != null) {
                // A new adapter is built for the whole list each time, and the list then scrolls
                // to row pageIndex, e.g. row 22 after one load more.
                examAdapter = new ExamStudentAdapter(getActivity(), examList);
                listView.setAdapter(examAdapter);
                listView.setEmptyView(emptyView);
                listView.setSelection(pageIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Remaining time in seconds is (endTime − laststTime) / 1000 − 5, floored at 1. For example,
     * laststTime 120000 ms before the end time gives 120 − 5 = 115 seconds, and a laststTime after
     * the end time gives 1.
     */
    @Override
    public void onPaperReady(long laststTime, Paper paper, boolean isCache, String endTime) {

        try {
            long lastTime = 0;
            // endTime must match this pattern; it is read in the device's default time zone, and a
            // mismatch lands in the ParseException toast.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date = formatter.parse(endTime);
            long endLong = date.getTime();
            // 计算剩余时间
            lastTime = (endLong - laststTime) / 1000 - 5;
            // Keeps the timer from starting at zero or below when the end is under 6 seconds away
            // or already past.
            if (lastTime < 1) {
                lastTime = 1;
            }
            LoadingDialogUtil.dismiss(getActivity());
            Intent intent = new Intent(getActivity(), GBDoQuestionActivity.class);
            intent.putExtra("paper", paper);
            intent.putExtra("cmd", 9);
            intent.putExtra("eduSubjectName", paper.getPaperViewName());
            intent.putExtra("isCache", isCache);
            intent.putExtra("lastTime", lastTime);
            getActivity().startActivity(intent);

        } catch (ParseException e) {
            ToastUtil.show(getActivity(), e.toString());
        }
    }

    /**
     * True when ExamQuestionUtils finds a record history under the path built from this paper.
     */
    private boolean isPaperCached(Paper paper) {
        return ExamQuestionUtils.hasRecordHistory(getActivity(), buildCachePath(paper));
    }

    /**
     * Joins site course ID, paper ID, view ID and user ID; e.g. site course S, paper and view 7
     * and uid u1 give /S/7-7u1, with no separator before the uid.
     */
    private String buildCachePath(Paper paper) {
        return "/" + paper.getSiteCourseID() + "/" + paper.getPaperID() + "-" + paper.getPaperViewID() + PageExtra.getUid();
    }

    /**
     * Clears AppCache.paperOpened and ModelApplication.isX5Inited on every return, resets to the
     * first page and reloads. When cwID is empty, cwId and cwareId are taken from
     * CourseDetailStore.
     */
    @Override
    public void onResume() {
        super.onResume();
        com.obdera.jmlpalmtop.common.AppCache.paperOpened = false;
        ModelApplication.isX5Inited = false;
        pageIndex = 1;
        if (TextUtils.isEmpty(cwId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            cwareId = lessonDetail.cwareId + "";
            cwId = lessonDetail.cwId;
        }
        loadExams();
    }
}
