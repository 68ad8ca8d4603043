/*
 * On each resume the fragment shows a loading dialog and asks TeacherHomeworkContract for error
 * records for the course, chapter, section and questionType, passing itself as the callback.
 * onResult parses the JSON reply with fastjson. It then fills ErrorRecordAdapter with the chapter
 * list or shows the empty view, and briefly shows a count banner. Pull-down sends the same
 * request; pull-up does nothing.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.ErrorRecordEntity;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.student.adapter.ErrorRecordAdapter;
import com.obdera.jmlpalmtop.student.bean.ChapterListEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 错题记录
 */
public class WrongQuestionFragment extends ZSGXBaseFragment implements TeacherHomeworkContract.Presenter {
    PullToRefreshListView listView;
    TextView countText;
    LinearLayout emptyView;
    ErrorRecordAdapter adapter;
    Context context2;
    /**
     * courseId
     */
    public String courseId;

    public String chapterId;
    public String sectionId;
    /**
     * questionType = 0 错题
     */
    public String questionType = "0";

    TeacherHomeworkContract presenter;

    List<ChapterListEntity> chapterList;


    @Override
    public void initViews() {
        context2 = getActivity();
        countText = (TextView) rootView.findViewById(R.id.tv_num);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        initListView();
        // presenter is created after the refresh listener is installed. onResume checks it for
        // null, so no request is sent before initViews has run.
        presenter = new TeacherHomeworkContract();
    }


    public void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        // Only pulling from the start is enabled, so only the pull-down callback fires.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        adapter = new ErrorRecordAdapter(context2);
        // The adapter gets questionType once here; changing this fragment's field later does not
        // change the adapter's copy.
        adapter.questionType = questionType;
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                presenter.loadErrorRecords(courseId, chapterId, sectionId, questionType, WrongQuestionFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }
        });
    }

    @Override
    public void onResult(String response, String errorMsg) {
        LoadingDialogUtil.dismiss(getActivity());
        listView.onRefreshComplete();
        // A transport error message takes priority over any response and is shown as given.
        if (errorMsg != null) {
            ToastUtil.show(context, errorMsg);
            return;
        }
        // A null response with no error message gets a generic failure toast.
        if (response == null) {
            ToastUtil.show(getSafeContext(), "数据获取失败");
            return;
        }
        com.alibaba.fastjson.JSONObject errorRecordJson = com.alibaba.fastjson.JSON.parseObject(response);
        String code = errorRecordJson.getString("code");
        // The code is compared as a string, so a missing code counts as failure and the server msg
        // is shown.
        if (!"1".equals(code)) {
            ToastUtil.show(context, errorRecordJson.getString("msg"));
            return;
        }

        // The same text is parsed a second time, into ErrorRecordEntity, with no extra parser
        // features.
        ErrorRecordEntity bean = com.alibaba.fastjson.JSON.parseObject(response, new TypeReference<ErrorRecordEntity>() {
                },
                new com.alibaba.fastjson.parser.Feature[0]);

        // chapterList is replaced only by a non-empty list. An empty reply keeps the chapters from
        // an earlier load, so the empty view appears only if no load has ever returned chapters.
        if (bean.getChapterList() != null && bean.getChapterList().size() > 0) {

            chapterList = bean.getChapterList();

        }
        if (chapterList == null || chapterList.size() == 0) {
            // 显示空白view
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setData(bean, chapterList);
        }





        // questionType 0 selects the wrong-question wording and any other value the favourites
        // wording. totalCnt and weekCnt are inserted as returned, or as the text null when absent.
        if ("0".equals(questionType)) {
            countText.setText("共有" + errorRecordJson.getString("totalCnt") + "道错题，其中本周新增" + errorRecordJson.getString("weekCnt") + "道");
        } else {
            countText.setText("共有" + errorRecordJson.getString("totalCnt") + "道收藏题，其中本周新增" + errorRecordJson.getString("weekCnt") + "道");
        }
        countText.setVisibility(View.VISIBLE);
        // The count banner hides itself 2000 ms after each successful load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countText.setVisibility(View.GONE);
            }
        }, 2000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads, so coming back to the fragment fetches the counts and chapters
        // again.
        if (presenter != null) {
            LoadingDialogUtil.show(getActivity(), "加载中。。。");
            presenter.loadErrorRecords(courseId, chapterId, sectionId, questionType, this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong_question;
    }
}
