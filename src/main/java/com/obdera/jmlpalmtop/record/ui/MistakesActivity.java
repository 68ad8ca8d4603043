/*
 * Shows the user's wrong-answer records in a pull-to-refresh list. Records come from the server
 * when a connection exists and from RecordDao otherwise. onResume calls reloadData, which checks
 * connectivity and then calls either requestRecords or loadLocalRecords. A successful response is
 * parsed into the shared records list, saved locally and posted to the handler as GET_NEW_DATA,
 * which fills the adapter. Empty or failed responses post NULL_DATA, which falls back to the local
 * records. The refreshing and loadingMore flags, set by the list callbacks, decide whether a
 * loading dialog is shown and which list indicators are stopped.
 */
package com.obdera.jmlpalmtop.record.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.record.adapter.MistakeChapterAdapter;
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.request.RecordRequest;
import com.obdera.jmlpalmtop.record.entity.MistakeRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看错题
 */
public class MistakesActivity extends BaseUIActivity {
    @Override
    protected View createContentView() {
        // Inflates the same list layout that RecordActivity uses; the ids looked up in initViews
        // come from it.
        return View.inflate(this, R.layout.mistake_listview_activity, null);
    }

    @Override
    protected void initData() {
        titleBar.setTitle("");
        // Builds the server URL used in requestRecords.
        urlProvider = new RecordRequest(this);
        // Starts with an empty list so that the response handler can clear and refill it before
        // any local load has run.
        records = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
        errLayout.setLoadImage(R.drawable.phone_exam_noquestion);
        lineLayout = (RelativeLayout) findViewById(R.id.line);
        // The line container is hidden on this screen and nothing here shows it again.
        lineLayout.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.xl_homework_chapter);
        listView.setPullRefreshEnable(true);
        // Pull-to-load is disabled and nothing in this class enables it, so only pull-to-refresh,
        // resume and retry start a load.
        listView.setPullLoadEnable(false);
        // Keeps an existing adapter if initViews runs again, so rows already loaded are not lost.
        if (adapter == null) {
            adapter = new MistakeChapterAdapter(this);
        }
        listView.setAdapter(adapter);

    }

    @Override
    protected void initListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MistakesActivity.this.finish();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Setting refreshing makes requestRecords skip the loading dialog, because the
                // pull header already shows progress.
                refreshing = true;
                loadingMore = false;
                reloadData();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                requestRecords();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                MistakeRecord bean = (MistakeRecord) adapterView
                        .getItemAtPosition(i);

                Intent intent = new Intent(MistakesActivity.this,
                        DoQuestionActivity.class);
                intent.putExtra("courseID", bean.getCourseID());
                intent.putExtra("siteCwName", bean.getSiteCwName());
                intent.putExtra("siteCourseID", bean.getSiteCourseID());
                // The chosen row's course identifiers are passed to the question screen with cmd
                // 3; RecordActivity opens the same screen with cmd 1.
                intent.putExtra("cmd", 3);

                startActivity(intent);
            }
        });
        errLayout.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared so that the retry shows the loading dialog instead of
                // relying on a pull header.
                refreshing = false;
                loadingMore = false;
                reloadData();
            }
        });

    }

    @Override
    protected void loadContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is current again after returning from
        // DoQuestionActivity.
        reloadData();
    }

    /**
     * 重新加载数据，包括刷新、新加载以及加载更多，两者的区别在于是否显示progressdialog的区别
     */
    private void reloadData() {
        boolean netWorkState = NetworkUtil.isConnected(context);
        if (netWorkState) {
            requestRecords();
        } else {
            loadLocalRecords();
        }
    }

    /**
     * 将数据装载入Adapter
     *
     * @param list
     * @param append
     */
    private void showRecords(List<MistakeRecord> list, boolean append) {
        // The append flag goes straight to the adapter. The list is made visible because
        // loadLocalRecords hides it when there are no mistakes.
        adapter.addRecords(list, append);
        // 没有错题时列表被隐藏，有了数据再显示
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 读取本地数据，载入Adapter
     */
    private void loadLocalRecords() {
        // Replaces the shared records list with the rows cached for the current uid; the result
        // may be null, which the next line checks.
        records = RecordDao.getMistakes(PageExtra.getUid());
        if (records != null && records.size() > 0) {
            showRecords(records, false);
            // Marks that cached rows are on screen, so the handler replaces them rather than
            // appending server rows after them.
            hasLocalRecords = true;
            errLayout.setErrVisible(false);
        } else {
            // An empty cache while online means the user has no mistakes yet, so retry and the
            // list are hidden. Offline, a network message is shown and retry stays available.
            boolean networkState = NetworkUtil.isConnected(context);
            if (networkState) {
                errLayout.setErrVisible(true);
                errLayout.setRetryVisible(false);
                errLayout.setErrText("还没有错题哦，赶紧去做题吧！");
                listView.setVisibility(View.GONE);
            } else {
                errLayout.setErrVisible(true);
                errLayout.setErrText("请检查网络后重试");
            }
        }
        // Stops the pull header in every branch, because this method also ends a refresh that fell
        // back through NULL_DATA.
        listView.stopRefresh();
    }

    /**
     * 通过URL请求服务器数据
     */
    private void requestRecords() {
        errLayout.setErrVisible(false);
        boolean networkState = NetworkUtil.isConnected(context);
        if (networkState) {
            // The dialog is only for non-pull loads; during a pull the header is the progress
            // indicator.
            if (!refreshing) {
                showLoading();
            }
            String url = urlProvider.requestMistakes();
            StringRequest request = new StringRequest(url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String result) {

                            try {
                                // Ends whichever progress indicator requestRecords started before
                                // the body is parsed.
                                if (refreshing) {
                                    listView.stopRefresh();
                                } else {
                                    hideLoading();
                                }
                                JSONObject json = new JSONObject(result);
                                String code = json.optString("code");

                                // Only code "1" carries data. Its paramValue is decoded by
                                // ParamDecoder into a JSON object holding resultList. Code "101"
                                // also asks TokenManager for a new token.
                                if ("1".equals(code)) {

                                    String ciphertext = json
                                            .optString("paramValue");
                                    String value = ParamDecoder.decode(ciphertext);
                                    JSONObject obj = new JSONObject(value);

                                    MistakeRecord mistakes;

                                    // If resultList is absent, array is null; the next line then
                                    // throws and control goes to the catch below.
                                    JSONArray array = obj.optJSONArray("resultList");
                                    int len = array.length();
                                    if (len > 0) {
                                        if (records == null) {
                                            records = new ArrayList<>();
                                        }
                                        // The list is cleared and refilled, so it holds exactly
                                        // this response. Each row is also saved under the uid, so
                                        // a later offline load sees the same data.
                                        records.clear();
                                        for (int i = 0; i < len; i++) {
                                            mistakes = new MistakeRecord();
                                            JSONObject opt = array.optJSONObject(i);
                                            mistakes.setCourseID(opt.optString("courseID"));
                                            mistakes.setCwID(opt.optString(""));
                                            mistakes.setSiteCwName(opt.optString("siteCwName"));
                                            mistakes.setErrorNum(opt.optString("errorNum"));
                                            mistakes.setSiteCourseID(opt.optString("siteCourseID"));

                                            records.add(mistakes);
                                            RecordDao.saveMistake(
                                                    PageExtra.getUid(), mistakes);
                                        }
                                        // Hands the adapter update to the handler's GET_NEW_DATA
                                        // case, which decides whether to append.
                                        Message msg = Message.obtain();
                                        msg.what = GET_NEW_DATA;
                                        handler.sendMessage(msg);
                                    } else {
                                        // An empty server list only triggers the fallback when the
                                        // adapter is also empty, so rows already shown stay.
                                        showEmptyIfNeeded();
                                    }

                                } else if ("101".equals(code)) {
                                    showEmptyIfNeeded();
                                    TokenManager.getInstance()
                                            .requestToken();
                                } else {
                                    showEmptyIfNeeded();
                                }

                                listView.stopRefresh();
                                if (loadingMore) {
                                    // The load-more footer is stopped only when a load-more
                                    // started this request.
                                    listView.stopLoadMore();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network error ends both indicators and falls back to local data only if
                    // nothing is shown.
                    hideLoading();
                    listView.stopRefresh();
                    showEmptyIfNeeded();
                }
            });
            BaseApplication.getRequestQueue().add(request);
        } else {
            // Offline path: only a pull header needs stopping here, since no dialog was shown.
            if (refreshing) {
                listView.stopRefresh();
            }
            ToastUtil.show(context, "");
            showEmptyIfNeeded();
        }

    }

    /**
     * 加载没有网络或者没有数据显示的页面
     */
    private void showEmptyIfNeeded() {
        // Posts NULL_DATA only when the adapter has no rows, so the fallback never clears a list
        // that already has content.
        if (adapter.getCount() <= 0) {
            handler.sendEmptyMessage(NULL_DATA);
        }
    }

    /**
     * 没有数据
     */
    private static final int NULL_DATA = 1582;
    /**
     * 服务器获取新数据
     */
    private static final int GET_NEW_DATA = 1581;
    /**
     * 数据文本显示框
     */
    private LoadErrLayout errLayout;
    private RelativeLayout lineLayout;
    /**
     * adapter
     */
    private MistakeChapterAdapter adapter;
    private XListView listView;
    /**
     * 是否刷新和加载更多的标识
     */
    private boolean refreshing;
    /**
     * Set by onLoadMore and cleared by refresh and retry; it decides whether the handler may
     * append and whether the footer is stopped.
     */
    private boolean loadingMore;
    /**
     * True while the list shows cached rows, until the next load-more replaces them.
     */
    private boolean hasLocalRecords;
    /**
     * 获取url地址的类
     */
    private RecordRequest urlProvider;
    /**
     * 错题记录的集合
     */
    private List<MistakeRecord> records;

    /**
     * Runs adapter and view updates for the two message codes posted by requestRecords and
     * showEmptyIfNeeded.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case GET_NEW_DATA:
                    // During a load-more, cached rows are replaced once by the server rows rather
                    // than mixed with them. Later load-mores append. Any other load replaces.
                    if (loadingMore) {
                        if (hasLocalRecords) {
                            hasLocalRecords = false;
                            showRecords(records, false);
                        } else {
                            showRecords(records, true);
                        }
                    } else {
                        showRecords(records, false);
                    }
                    break;
                case NULL_DATA:
                    // Falls back to the database, which also shows the empty or offline message
                    // when the cache has nothing.
                    loadLocalRecords();
                    break;
            }

        }
    };
}
