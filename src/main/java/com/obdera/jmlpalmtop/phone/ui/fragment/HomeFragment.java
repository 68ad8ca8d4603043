/*
 * Shows the home page: a lesson scene at the top and a grid of the user's modules below it, where
 * a tap starts that module. refreshData loads the modules on a background thread and swaps them in
 * on the UI thread. It then gives each module a NewsWatcher and asks it to check for news. A
 * watcher stores the answer on its module and redraws the grid, which shows a red dot for modules
 * with news. The EventBus subscription is active only between onStart and onStop.
 */
package com.obdera.jmlpalmtop.phone.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.Pluger;
import com.obdera.jmlpalmtop.phone.manager.PlugerManager;
import com.obdera.jmlpalmtop.phone.ui.widget.HomeSceneManager;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonFragment;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页：顶部为上课场景（HomeSceneManager），下面当前用户角色的功能模块（Pluger）以图标显示，点击启动模块
 */
public class HomeFragment extends Fragment {
    /**
     * Shared by the adapter and the click listener, so a grid position indexes the same module in
     * both.
     */
    private final List<Pluger> plugers = new ArrayList<Pluger>();
    private TileAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        GridView grid = (GridView) view.findViewById(R.id.gridview);
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each module starts itself with the hosting activity.
                plugers.get(position).start(getActivity());
            }
        });
        // 顶部的上课场景：即将上课、正在上课或课程入口
        new HomeSceneManager(getActivity(), (LinearLayout) view.findViewById(R.id.home_lin_sence), 0, null);
        refreshData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so openOngoingLesson receives events only while the page
        // is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /** 上课场景的 进入课堂：今天的课表到了，打开正在上的课（同上课页） */
    @Subscriber(tag = "sk_course_list")
    private void openOngoingLesson(TeaGoLessonListBean scheduleList) {
        // Handled the same way as on the lesson page, by its static handler.
        TeaGoLessonFragment.eventBusOnresponse(scheduleList);
    }

    /**
     * 重新加载模块列表（在后台线程请求），并检查各模块是否有新消息
     */
    public void refreshData() {
        // Does nothing before onCreateView has made the adapter, or after the fragment has left
        // its activity.
        if (adapter == null || getActivity() == null) {
            return;
        }
        // The application context is taken here, on the UI thread, so the background query does
        // not need the fragment.
        final android.content.Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, List<Pluger>>() {
            @Override
            protected List<Pluger> doInBackground(Void... params) {
                List<Pluger> list = PlugerManager.getInstance().queryVisiblePlugers(context);
                // Sorted by Pluger's own ordering, which fixes the tile order.
                Collections.sort(list);
                return list;
            }

            @Override
            protected void onPostExecute(List<Pluger> list) {
                // Runs on the UI thread, so the list and the adapter change together.
                plugers.clear();
                plugers.addAll(list);
                adapter.notifyDataSetChanged();
                for (Pluger pluger : list) {
                    // Each watcher is attached before CheckHasNew runs, so a quick answer is not
                    // lost.
                    watchNews(pluger);
                    pluger.CheckHasNew();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** 模块报告有无新消息时更新其图标上的红点 */
    private void watchNews(final Pluger pluger) {
        // One watcher serves all five news callbacks of its module.
        NewsWatcher watcher = new NewsWatcher(pluger);
        pluger.setCheckNewInterface(watcher);
        pluger.setCheckExamNewsInterface(watcher);
        pluger.setCheckHomeWorkNewsInterface(watcher);
        pluger.setCheckPreviewNewsInterface(watcher);
        pluger.setCheckTaskNewsInterface(watcher);
    }

    private class NewsWatcher implements Pluger.CheckNewInterface, Pluger.CheckExamNewsInterface,
            Pluger.CheckHomeWorkNewsInterface, Pluger.CheckPreviewNewsInterface, Pluger.CheckTaskNewsInterface {
        private final Pluger pluger;

        NewsWatcher(Pluger pluger) {
            this.pluger = pluger;
        }

        private void show(boolean hasNew) {
            // The flag is set even when the fragment is detached, and the dot shows it the next
            // time the tile is drawn.
            pluger.setHasNew(hasNew);
            if (getActivity() != null) {
                // The redraw is posted to the UI thread, so news answers can arrive on any thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        public void CheckNewCallBack(boolean hasNew) { show(hasNew); }

        public void CheckExamNewsCallBack(boolean hasNew) { show(hasNew); }

        public void CheckHomeWorkNewsCallBack(boolean hasNew) { show(hasNew); }

        public void CheckPreviewNewsCallBack(boolean hasNew) { show(hasNew); }

        public void CheckTaskNewsCallBack(boolean hasNew) { show(hasNew); }
    }

    private class TileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return plugers.size();
        }

        @Override
        public Object getItem(int position) {
            return plugers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Tiles are reused; every field is set again below, so an old tile never keeps
                // another module's dot.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_module_item, parent, false);
            }
            Pluger pluger = plugers.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(pluger.getImageResource());
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(pluger.getName());
            convertView.findViewById(R.id.ivPoint).setVisibility(pluger.isHasNew() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
