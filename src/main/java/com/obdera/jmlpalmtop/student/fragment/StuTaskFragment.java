/*
 * Student task list screen. It reads course, board and courseware ids from the arguments, fills a
 * missing course or board id from CourseDetailStore on resume, and loads tasks through
 * TaskListPresenter into a pull-to-refresh XListView backed by TaskListAdapter. Load-more moves
 * pageIndex forward and sets loadingMore; onTaskListLoaded and onTaskLoadFailed use that flag to
 * append or replace and to roll the index back. Tapping a task fills in its board and courseware
 * ids, reports the view, and hands the task to TaskNavigator.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.fragment.BaseFragment;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.Fragment.TaskListFragment;
import com.obdera.jmlpalmtop.student.adapter.TaskListAdapter;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.lesson.TaskNavigator;

import java.util.ArrayList;
import java.util.List;

public class StuTaskFragment extends BaseFragment implements TaskListPresenter.TaskListView {

    @BindView(R.id.recycler_view)
    XListView listView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    //数据
    private TaskListAdapter taskAdapter;
    //业务相关
    private String courseId;
    private String cwId;
    private String cwareId;
    private String boardId;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loadingMore = false;
    /**
     * The fragment passes itself as the view on every loadTaskList call, not at construction.
     */
    private TaskListPresenter presenter = new TaskListPresenter();
    //数据
    private List<GsonMyTaskList.TaskListEntity> taskList;
    private LessonListBean.LessonDetail lessonDetail;//当前选中的课程
    private int selectedPosition = 0;//由于每次都重新加载整个数据列表，这里记住上次点击的item，重新加载时，跳转到该位置

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_student;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Clears the application-wide isX5Inited flag as soon as the arguments are read.
        ModelApplication.isX5Inited = false;
        courseId = getArguments().getString("courseID");
        boardId = getArguments().getString("boardID");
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
                // Refresh restarts at row 1; when loadingMore is false, the result replaces the
                // list.
                pageIndex = 1;
                loadTasks();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                // From pageIndex 1 the next request covers rows 22 to 42.
                pageIndex = pageIndex + pageSize + 1;
                loadTasks();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Item positions run one ahead of taskList indices, so position 1 maps to
                    // index 0.
                    selectedPosition = position - 1;
                    GsonMyTaskList.TaskListEntity taskListEntity = taskList.get(selectedPosition);

                    taskListEntity.setBoardID(boardId);//这些在跳转逻辑中需要这些信息，这里设置一下
                    taskListEntity.setCwID(cwId);
                    //在这里记录上次点击的task
                    if (taskListEntity.getTaskTypeID().equals("2")) {
                        PageExtra.setCurrentShowTaskId(taskListEntity.getDailyTaskID());
                        PageExtra.setCurrentShowTaskStatus(taskListEntity.getCurStatus());
                    }
                    // The mark-read report is sent before navigation, and its result is not
                    // awaited.
                    reportTask(taskListEntity.getDailyTaskID());
                    TaskNavigator.openTask(getCurrentActivity(), taskListEntity, cwareId);
                } catch (Exception e) {
                    // Any exception, such as an index outside taskList, is only printed, so the
                    // tap does nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadTasks() {
        LoadingDialogUtil.show(getActivity() ,"加载中。。。");
        TaskListFragment.RequestParams params = new TaskListFragment.RequestParams();
        params.setCourseId(courseId);
        // The status filter and sort order are sent empty; only the course id and the row range
        // change between requests.
        params.setStatusFilter("");
        params.setSortOrder("");
        presenter.loadTaskList(this, params, pageIndex, pageIndex + pageSize);
    }

    @Override
    public void onTaskListLoaded(GsonMyTaskList taskListBean) {
        LoadingDialogUtil.dismiss(getActivity());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (loadingMore) {
            // While appending, a missing or empty page moves pageIndex back by pageSize and keeps
            // the current list.
            if (taskListBean == null || taskListBean.getTaskList() == null || taskListBean.getTaskList().size() == 0) {
                pageIndex = pageIndex - pageSize;
            } else {
                if(taskListBean.getTaskList() != null){
                    // Appending creates the list if no earlier load produced one.
                    if (this.taskList == null) {
                        this.taskList = new ArrayList<>();
                    }
                    this.taskList.addAll(taskListBean.getTaskList());
                }

            }
        } else {
            // On refresh, a null response keeps the previous list. A response with a null list
            // clears the field, skips the adapter block, and leaves the old adapter shown.
            if(taskListBean != null){
                this.taskList = taskListBean.getTaskList();
            }

        }
        loadingMore = false;
        if (this.taskList != null) {
            taskAdapter = new TaskListAdapter(getActivity(), this.taskList, cwareId);
            listView.setAdapter(taskAdapter);
            listView.setEmptyView(emptyView);
            // Scrolls to the last tapped index rather than to the paging position.
            listView.setSelection(selectedPosition);
        }
    }

    @Override
    public void onTaskLoadFailed(String error) {
        // The loading dialog and list indicators are closed; no message is shown.
        LoadingDialogUtil.dismiss(getCurrentActivity());
        listView.stopRefresh();
        listView.stopLoadMore();
        if (loadingMore) {
            // Undoes the full load-more step; for example, 22 goes back to 1.
            pageIndex = pageIndex - pageSize - 1;
        }
        loadingMore = false;
    }

    /**
     * 任务记录
     *
     * @param id
     */
    public void reportTask(final String id) {
        ActionRequestBuilder actionRequestBuilder = new ActionRequestBuilder();
        // Sends a mark-read request with action code 2 and a timeout argument of 20000; the
        // outcome is not used.
        String action = "2";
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
        // Every resume fetches the first page again.
        pageIndex = 1;
        if (TextUtils.isEmpty(courseId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            courseId = lessonDetail.courseID;
        }
        // boardId is filled separately from courseId, so either may come from the arguments while
        // the other falls back to CourseDetailStore. cwId and cwareId have no fallback.
        if (TextUtils.isEmpty(boardId)) {
            lessonDetail = CourseDetailStore.getCourseDetail();
            boardId = lessonDetail.boardID + "";
        }
        loadTasks();
    }

}
