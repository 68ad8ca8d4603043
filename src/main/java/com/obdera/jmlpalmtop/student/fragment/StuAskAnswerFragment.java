/*
 * Shows a student's question-and-answer list for one course board in a paged pull-to-refresh list,
 * and lets the student open, delete or add questions. Course identifiers come from the fragment
 * arguments, or from CourseDetailStore in onResume when no course ID was passed. onResume then
 * resets to the first page and calls loadFaqs, which asks the presenter for a range. The presenter
 * answers through onFaqListLoaded, showError and onSubmitResult, which share pageIndex, isLoadMore
 * and faqList with the list listeners. The adapter's helper is stopped and released on long click,
 * pause and destroy.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.faq.entity.Course;
import com.obdera.jmlpalmtop.faq.ui.FaqCategoryActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean;
import com.obdera.jmlpalmtop.student.adapter.FaqListAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;

import java.util.List;

public class StuAskAnswerFragment extends BaseFragment implements FaqContract.FaqListView {
    private String cwareId;
    private String broadId;
    private String cwId;
    private String courseId;
    private String cwName;

    @BindView(R.id.recycler_view)
    XListView listView;
    private FaqListAdapter faqAdapter;
    private List<FaqListItemBean.FaqListBean> faqList;
    private FaqContract.FaqListPresenter presenter;
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Tells onFaqListLoaded to append the response to faqList instead of replacing it; only
     * onLoadMore sets it, and it is cleared after each response or error.
     */
    private boolean isLoadMore = false;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    private ExitDialog confirmDialog;
    @BindView(R.id.image_tiwen)
    TextView imageTiwen;
    private LessonListBean.LessonDetail lessonDetail;


    public StuAskAnswerFragment() {
        // The presenter is built once per fragment instance, with this fragment as its view and
        // the activity BaseFragment reports as current when the fragment object is constructed.
        presenter = new FaqListPresenterImpl(this, BaseFragment.getCurrentActivity());

    }

    @Override
    protected void readArguments() {
        super.readArguments();
        ModelApplication.courseName = "dayiban";
        // onResume replaces these values from CourseDetailStore only when courseID is empty.
        broadId = getArguments().getString("boardID");
        cwareId = getArguments().getString("cwareID");
        cwId= getArguments().getString("cwID");
        courseId=getArguments().getString("courseID");
        cwName=getArguments().getString("cwName");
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
                pageIndex = 1;
                loadFaqs();
            }

            @Override
            public void onLoadMore() {
                isLoadMore = true;
                // Moves the requested range forward: from 1 it becomes 22, so loadFaqs passes 22
                // and 42 to the presenter.
                pageIndex = pageIndex + pageSize + 1;
                loadFaqs();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 1 maps to faqList index 0, so list position 0 is not treated as a data
                // row.
                FaqListItemBean.FaqListBean faq = faqList.get(position - 1);
                startActivity(new com.obdera.jmlpalmtop.second.faq.faqdetail.FaqDetailIntentBuilder(faq.getFaqID() + "", faq.getBoardID() + "", faq.getTopicID() + "",faq.getFaqFlag()).setQuestionId(faq.getQuestionID()).build(getActivity()));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (faqAdapter != null) {
                    // 若 helper 正在运行则停止并释放
                    if (faqAdapter.getHelper() != null && faqAdapter.getHelper().isRunning()) {
                        faqAdapter.getHelper().stop();
                        faqAdapter.getHelper().release();
                    }
                    final FaqListItemBean.FaqListBean faq = faqList.get(position - 1);
                    // 删除提问
                    if (faq.getIsAnswer() == 0) {
                        // The dialog is created once and reused; its text and confirm listener are
                        // set again on every long click, so the listener deletes the row that was
                        // just pressed.
                        if (confirmDialog == null) {
                            confirmDialog = new ExitDialog(getActivity());
                        }
                        confirmDialog.show();
                        ExitDialog.ExitDialogView dialogView = confirmDialog.getContentView();
                        dialogView.messageView.setText("是否删除这条答疑");
                        dialogView.exitButton.setText("删除");
                        confirmDialog.setExitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The result comes back through onSubmitResult, which closes this
                                // loading dialog.
                                LoadingDialogUtil.show(getActivity(), "正在删除...", true);
                                presenter.submitFaqAction(faq.getFaqID() + "");
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.setCancelable(true);
                    } else {
                        ToastUtil.show(getActivity(), "已经被回答过的答疑不允许删除");
                    }
                }
                // Returning true consumes the long click, so no item click follows it.
                return true;
            }
        });
        imageTiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Course course = new Course();
                // broadId must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException otherwise, null included.
                course.setId(Integer.parseInt(broadId));
                course.setName(cwName);
                course.setCourseID(courseId);
                course.setCwareID(cwareId);
                course.setCwID(cwId);
                Intent intent = new Intent(BaseFragment.getCurrentActivity(), FaqCategoryActivity.class);
                intent.putExtra("course", course);
                intent.putExtra("from", "FaqCourseActivity");
                // Request code 0; when the student returns, onResume reloads the first page.
                startActivityForResult(intent, 0);
                // Called right after starting the activity so the given enter and exit animations
                // apply to this transition.
                getCurrentActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            }
        });
    }

    /**
     * On load more, a missing or empty page keeps the current list and shows a no-more-data toast,
     * while a non-empty page is appended; on a refresh the new page replaces faqList outright.
     * Closes the loading dialog and stops the list's loading state first.
     */
    @Override
    public void onFaqListLoaded(FaqListItemBean bean) {
        LoadingDialogUtil.dismiss(getCurrentActivity());
        listView.stopLoad();
        if (isLoadMore) {
            if (bean == null || bean.getFaqList() == null || bean.getFaqList().size() == 0) {
                pageIndex = pageIndex - pageSize;
                ToastUtil.show(getActivity(), "没有更多数据了!");
            } else {
                faqList.addAll(bean.getFaqList());
            }
        } else {
            faqList = bean.getFaqList();
        }
        isLoadMore = false;
        if (faqList != null) {
            // A fresh adapter replaces the old one on every response with a non-null list, so
            // onSubmitResult and the helper checks act on the adapter for the latest list.
            faqAdapter = new FaqListAdapter(getCurrentActivity(), faqList);
            listView.setAdapter(faqAdapter);
            listView.setEmptyView(emptyView);
            // Scrolls to row pageIndex: row 1 after a refresh, row 22 after the first load more.
            listView.setSelection(pageIndex);
        }
    }

    /**
     * After a failed load more, pageIndex moves back by pageSize + 1, so 22 returns to 1 and the
     * next load more asks for the same range again.
     */
    @Override
    public void showError(String msg) {
        ToastUtil.show(getCurrentActivity(), msg);
        LoadingDialogUtil.dismiss(getCurrentActivity());
        listView.stopLoad();
        if (isLoadMore) {
            pageIndex = pageIndex - pageSize - 1;
        }
        isLoadMore = false;
    }

    /**
     * On success the adapter drops the row with that faqId; on failure it redraws its unchanged
     * data. faqAdapter is non-null here when the delete started from a long click, which checks it
     * first.
     */
    @Override
    public void onSubmitResult(boolean succeed, String faqId) {
        LoadingDialogUtil.dismiss(getActivity());
        if (succeed) {
            ToastUtil.show(getActivity(), "删除成功");
            faqAdapter.removeFaqById(faqId);
        } else {
            ToastUtil.show(getActivity(), "删除失败" + faqId);
            faqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask_answer_student;
    }


    @Override
    protected boolean isLazyLoad() {
        return false;
    }


    /**
     * Stops any running helper when the fragment leaves the foreground; onDestroy repeats the
     * check after unsubscribing the presenter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (faqAdapter != null) {
            // 若 helper 正在运行则停止并释放
            if (faqAdapter.getHelper() != null && faqAdapter.getHelper().isRunning()) {
                faqAdapter.getHelper().stop();
                faqAdapter.getHelper().release();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        if (faqAdapter != null) {
            // 若 helper 正在运行则停止并释放
            if (faqAdapter.getHelper() != null && faqAdapter.getHelper().isRunning()) {
                faqAdapter.getHelper().stop();
                faqAdapter.getHelper().release();
            }
        }
    }

    /**
     * Opens the loading dialog, closed again in onFaqListLoaded or showError, and passes pageIndex
     * and pageIndex + pageSize as the range, e.g. 1 and 21 for the first page, with an empty third
     * argument.
     */
    private void loadFaqs() {
        LoadingDialogUtil.show(getCurrentActivity(), "加载中。。。");
        presenter.loadFaqList(broadId, cwareId, "", pageIndex, pageIndex+pageSize);
    }

    /**
     * Every return to the foreground resets to the first page and reloads, which also covers
     * coming back from FaqCategoryActivity. When no courseID is set, all five course fields are
     * taken from CourseDetailStore, with boardID and cwareId turned into strings.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 1;
        if (TextUtils.isEmpty(courseId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
            cwareId = lessonDetail.cwareId + "";
            cwId = lessonDetail.cwId;
            cwName = lessonDetail.cwName;
            broadId = lessonDetail.boardID + "";
        }
        loadFaqs();
    }
}
