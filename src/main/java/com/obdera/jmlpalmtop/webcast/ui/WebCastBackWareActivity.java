/*
 * Lists recorded courses fetched through BackWarePresenter and opens the chapter list of a tapped
 * course. The first load runs from initViews, and every pull-to-refresh repeats it. Each load
 * shows a loading dialog and ends in either onLessonsLoaded or onLoadFailed, both of which dismiss
 * the dialog and stop the refresh header. lessons, the adapter and the empty view are only set by
 * a successful load.
 */
package com.obdera.jmlpalmtop.webcast.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.ui.BaseUIFragmentActivity;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.webcast.adapter.BackWareAdapter;

import java.util.List;

/**
 * 描述：录播
 */
public class WebCastBackWareActivity extends BaseUIFragmentActivity implements BackWarePresenter.BackWareCallback {

    private XListView listView;
    private BackWareAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Set only by onLessonsLoaded; item clicks index into it.
     */
    private List<LessonListBean.LessonDetail> lessons;
    private BackWarePresenter presenter;

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.activity_back_ware_web_cast, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我的直播");
        // loadBackWares dereferences this presenter, so it must exist before the first load in
        // initViews.
        presenter = new BackWarePresenter();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);

        // Only pull-to-refresh is enabled, so onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新
                loadBackWares();
            }

            @Override
            public void onLoadMore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the lessons index, so position 1 opens the
                // first lesson.
                LessonListBean.LessonDetail detail = lessons.get(position-1);
                Intent intent = new Intent(WebCastBackWareActivity.this, WebCastChapterActivity.class);
                // Concatenation turns the id into a String that WebCastChapterActivity can read
                // with getStringExtra; a null becomes the text "null".
                intent.putExtra("cwareID",""+detail.cwareId);
                intent.putExtra("cwName",""+detail.cwName);
                intent.putExtra("courseID",detail.courseID);
                startActivity(intent);
            }
        });

        loadBackWares();
    }

    private void loadBackWares() {
        LoadingDialogUtil.show(this,"加载中。。。");
        presenter.load(this);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    @Override
    public void onLessonsLoaded(LessonListBean lessonBean) {
        LoadingDialogUtil.dismiss(this);
        listView.stopRefresh();

        // A null response keeps the previous list and adapter; the empty view is attached only
        // after a real list arrives.
        if (lessonBean == null || lessonBean.cwList == null) {
            return;
        }
        lessons = lessonBean.cwList;
        // A fresh adapter is built on every successful load instead of the old one being updated.
        adapter = new BackWareAdapter(this, lessons);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onLoadFailed(String msg) {
        LoadingDialogUtil.dismiss(this);
        listView.stopRefresh();
        ToastUtil.show(this, msg);
    }

}
