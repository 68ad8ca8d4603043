/*
 * Student homework list screen. It takes the course and courseware ids from the arguments, or from
 * CourseDetailStore when they are missing, asks StudentHomeworkPresenter for a range of homework
 * rows, and shows them in a pull-to-refresh XListView. Refresh and load-more share pageIndex and
 * the loadingMore flag; onHomeworkListLoaded and onLoadFailed read both to replace or append the
 * list and to roll the index back. Tapping an item uses the work's flag and isRecord values to
 * choose a toast, the answering screen, the detail screen, or a start dialog that may resume a
 * locally cached attempt.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.second.homework.student.StudentHomeworkDialog;
import com.obdera.jmlpalmtop.student.adapter.HomeworkListAdapter;
import com.obdera.jmlpalmtop.student.bean.GBStudentHomeworkListBean;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;

import java.util.List;

public class StuHomeworkFragment extends BaseFragment implements StudentHomeworkContract.View {

    private StudentHomeworkContract.Presenter presenter = new StudentHomeworkPresenter(this, getCurrentActivity());
    private HomeworkListAdapter workAdapter;

    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    //UI
    private StudentHomeworkDialog homeworkDialog;

    private String courseId;
    private String cwId;
    private String cwareId;
    /**
     * First row of the current request. The presenter also receives pageIndex + pageSize as the
     * end, so the first page asks for rows 1 to 21.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True only while a load-more request is outstanding. The result handlers use it to choose
     * between appending and replacing, then clear it.
     */
    private boolean loadingMore = false;

    /**
     * Rows currently shown; a new adapter is built over this list after each successful load.
     */
    private List<GBStudentHomeworkListBean.Work> workList;
    private LessonListBean.LessonDetail lessonDetail;//当前选中的课程
    private String siteCourseId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_student;
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        // Stores homework mode rather than exam mode in the app-wide settings before any question
        // screen can open.
        AppSettings.getInstance().put("isHomeWork", true);
        AppSettings.getInstance().put("isExam", false);
        courseId = getArguments().getString("courseID");
        cwId = getArguments().getString("cwID");
        cwareId = getArguments().getString("cwareID");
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
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from the first row, and its result replaces the list.
                loadingMore = false;
                pageIndex = 1;
                loadHomework();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // Moves past the current page. From pageIndex 1 the next request covers rows 22 to
                // 42.
                pageIndex = pageIndex + pageSize + 1;
                loadHomework();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions run one ahead of workList indices, so position 1 maps to index 0.
                GBStudentHomeworkListBean.Work work = workList.get(position - 1);
                Homework homework = new Homework();
                homework.setWorkID(work.workID);
                homework.setWorkName(work.workName);
                homework.setCwID(work.cwID);
                homework.setCloseDate(work.closeDate);
                // queFlag is isRecord plus one; for example, isRecord 0 gives 1 and isRecord 1
                // gives 2.
                homework.setQueFlag(work.isRecord + 1);
                // Flags 0 and 1 both show the not-started toast and open nothing, whatever
                // isRecord is, because they are tested first.
                if (work.flag == 1) {
                    ToastUtil.show(getCurrentActivity(), "该作业未开始");
                } else if (work.flag == 0) {
                    ToastUtil.show(getCurrentActivity(), "该作业未开始");
                } else if (work.isRecord == 1) {
                    // For a work with isRecord 1, flag 2 opens the answering screen only when
                    // showAnswer is 1. Any other flag above 1 opens it directly.
                    if (work.flag == 2) {
                        if (1 == work.showAnswer) {
                            openDoQuestion(work);
                        } else {
                            ToastUtil.show(getCurrentActivity(), "此作业结束后才可查看答案解析");
                        }
                    } else {
                        openDoQuestion(work);
                    }
                } else {
                        /* 已经批改完毕，查看答案 */
                    if (work.flag == 3) {
                        // Flag 3 opens the detail screen. The RecordBean carries siteCourseId,
                        // which is set only by a completed list load.
                        Intent intent = new Intent(getCurrentActivity(), HomeWorkDetailActivity.class);
                        intent.putExtra("workID", homework.getWorkID() + "");
                        intent.putExtra("title", homework.getWorkName());
                        RecordBean bean = new RecordBean();
                        bean.setSiteCourseID(siteCourseId);
                        bean.setTitle(work.workName);
                        intent.putExtra("recordBean", bean);
                        intent.putExtra("locationDesc", "2");
                        intent.putExtra("cwID", cwId);
                        intent.putExtra("cwareID", cwareId);
                        startActivity(intent);
                    }
                    /* 可作答，点击进入答题页面 */
                    else if (work.flag == 2) {
                        // Flag 2 first sends a view report, then shows the start dialog and tells
                        // it whether a cached attempt exists for this homework. Other flags open
                        // nothing.
                        reportHomework(homework.getWorkID() + "");
                        homeworkDialog = new StudentHomeworkDialog(getCurrentActivity(), R.style.MyDialogStyle, homework, hasCachedQuestion(homework), new StudentHomeworkDialog.OnHomeworkStartListener() {
                            @Override
                            public void onHomeworkStart(final Homework homework, boolean isCache) {
                                // The dialog's choice about resuming the cache is passed straight
                                // through to the question screen.
                                openCachedQuestion(homework, isCache);
                            }
                        });
                        homeworkDialog.show();
                    }

                }
            }
        });
    }

    private void loadHomework() {
        LoadingDialogUtil.show(getCurrentActivity(), "加载中。。。", true);
        // The second argument is the end row, computed as the start row plus the page size.
        presenter.loadHomeworkList(courseId, cwId, cwareId, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onHomeworkListLoaded(GBStudentHomeworkListBean homeworkBean) {
        // Kept for later item taps, which put it into RecordBean and the intent extras.
        siteCourseId = homeworkBean.siteCourseID;
        List<GBStudentHomeworkListBean.Work> workList = homeworkBean.workList;
        LoadingDialogUtil.dismiss(getCurrentActivity());
        listView.stopRefresh();
        listView.stopLoadMore();
        // When appending, an empty page moves pageIndex back by pageSize and keeps the current
        // list. A non-empty page is appended only if a list already exists.
        if (loadingMore) {
            if (workList == null || workList.size() == 0) {
                pageIndex = pageIndex - pageSize;
            } else if (this.workList != null) {
                this.workList.addAll(workList);
            }
        } else {
            // A refresh replaces the list outright. If the new list is null, the adapter block
            // below is skipped and the old adapter stays on screen.
            this.workList = workList;
        }
        loadingMore = false;
        if (this.workList != null) {
            // Each load builds a new adapter instead of updating the old one. The list then jumps
            // to pageIndex, for example row 22 after the first load-more.
            workAdapter = new HomeworkListAdapter(getCurrentActivity(), this.workList);
            listView.setAdapter(workAdapter);
            listView.setEmptyView(emptyView);
            listView.setSelection(pageIndex);
        }
    }

    /**
     * 开启做题activity
     */
    public void openDoQuestion(GBStudentHomeworkListBean.Work work) {

        // Resets the application-wide isX5Inited flag. Later it also stores siteCourseId in
        // ModelApplication.bindPhone before the activity starts.
        ModelApplication.isX5Inited = false;
        Intent intent = new Intent(getCurrentActivity(), GBDoQuestionActivity.class);

        RecordBean bean = new RecordBean();
        bean.setSiteCourseID(siteCourseId);
        bean.setTitle(work.workName);
        intent.putExtra("recordBean", bean);
        intent.putExtra("spendTime", work.spendTime);
        intent.putExtra("accuracy", work.rightRate);
        intent.putExtra("recordType", "3");
        // This path sends cmd 1 with recordType 3. openCachedQuestion starts the same activity
        // with cmd 5 and a serialized Homework instead.
        intent.putExtra("cmd", 1);
        intent.putExtra("workCurveID", work.workID + "");
        intent.putExtra("siteCourseID", siteCourseId);
        ModelApplication.bindPhone = siteCourseId;
        intent.putExtra("title", work.workName);
        intent.putExtra("cwID", cwId);
        intent.putExtra("locationDesc", "2");
        startActivity(intent);
    }

    /**
     * 加载失败
     *
     * @param error
     */
    @Override
    public void onLoadFailed(String error) {
        LoadingDialogUtil.dismiss(getCurrentActivity());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (loadingMore) {
            // A failed load-more undoes the full step taken by onLoadMore; for example, 22 goes
            // back to 1.
            pageIndex = pageIndex - pageSize - 1;
        }
        loadingMore = false;
        ToastUtil.show(getCurrentActivity(), error);
    }

    /**
     * Start a new activity, doing the cached homework question.
     */
    private void openCachedQuestion(final Homework homework, boolean isCache) {
        // Started through the host activity rather than the fragment, with the whole Homework
        // passed as a Serializable in the bundle.
        Intent intent = new Intent(getCurrentActivity(), GBDoQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 5);
        bundle.putBoolean("isCache", isCache);
        bundle.putString("from", "homework");
        bundle.putSerializable("homework", homework);
        intent.putExtras(bundle);
        getCurrentActivity().startActivity(intent);
    }

    /**
     * Check if the homework question has cached locally.
     */
    private boolean hasCachedQuestion(Homework homework) {
        // The lookup key comes from buildCacheKey, so cached attempts are kept apart by chapter,
        // courseware, work and user id.
        return ExamQuestionUtils.hasRecordHistory(getCurrentActivity(), buildCacheKey(homework));
    }

    private String buildCacheKey(Homework homework) {
        // The key is /chapter/cw-work with the uid appended directly. For example, chapter 3, cw
        // 7, work 12 and uid 99 give /3/7-1299.
        return "/" + homework.getChapterID() + "/" + homework.getCwID() + "-" + homework.getWorkID() + PageExtra.getUid();
    }

    /**
     * 作业记录
     *
     * @param id
     */
    public void reportHomework(final String id) {
        // Sends a mark-read request with action code 4 and a timeout argument of 20000. Neither
        // callback uses the result.
        ActionRequestBuilder actionRequestBuilder = new ActionRequestBuilder();
        String action = "4";
        String requestUrl = actionRequestBuilder.buildMarkReadUrl(id, action);
        HttpRequest.request(requestUrl, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {
            }
        }, 20000);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first row, so coming back to the fragment fetches the
        // first page again.
        pageIndex = 1;
        // If the arguments had no courseID, the course held in CourseDetailStore is used. It then
        // also overrides cwId and cwareId.
        if (TextUtils.isEmpty(courseId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
            cwareId = lessonDetail.cwareId + "";
            cwId = lessonDetail.cwId;
        }
        loadHomework();
    }


}
