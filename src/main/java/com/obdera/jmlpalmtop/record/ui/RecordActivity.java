/*
 * Lists one kind of practice record, chosen by the "flag" extra "1", "2" or "3", in a
 * pull-to-refresh list. Data comes from the server when connected and from RecordDao otherwise.
 * loadContent adds a notice for type "3" and starts the first reloadData, which calls
 * requestRecords or loadLocalRecords by connectivity. requestRecords sends the record type and a
 * lastRecordId cursor, maps type-specific JSON fields into RecordBean objects, caches them and
 * posts GET_NEW_DATA. The handler then fills the adapter and enables load-more only when the
 * response held at least twenty rows. Empty or failed responses fall back through NULL_DATA to
 * local records, showing the server's msg when the cache is empty too.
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
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.LoadErrLayout;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.record.adapter.RecordDetailAdapter;
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.request.RecordRequest;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.sign.view.SignTipView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试记录主页面
 */
public class RecordActivity extends BaseUIActivity {

    @Override
    protected View createContentView() {
        // Shares its layout with MistakesActivity; the err, line, tip and list views below come
        // from it.
        return View.inflate(this, R.layout.mistake_listview_activity, null);
    }

    @Override
    protected void initData() {
        urlBuilder = new RecordRequest(this);
        records = new ArrayList<>();
        Intent intent = getIntent();
        // The caller must supply flag, because the equals calls below would throw on null. The
        // value drives the title, adapter, parsed fields, click target and cache query.
        recordType = intent.getStringExtra("flag");
        if (recordType.equals("1")) {
            titleBar.setTitle("");
        } else if (recordType.equals("2")) {
            titleBar.setTitle("");
        } else if (recordType.equals("3")) {
            // A value other than "1", "2" or "3" leaves the title unchanged but is parsed like
            // type "3" in requestRecords.
            titleBar.setTitle("作业做题记录");
        }
    }

    @Override
    protected void initViews() {
        errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
        lineLayout = (RelativeLayout) findViewById(R.id.line);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        listView = (XListView) findViewById(R.id.xl_homework_chapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        if (adapter == null) {
            // The adapter receives recordType at construction, so the field must already hold the
            // intent's value here.
            adapter = new RecordDetailAdapter(RecordActivity.this, recordType);
        }
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecordActivity.this.finish();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshing = true;
                loadingMore = false;
                reloadData();
            }

            @Override
            public void onLoadMore() {
                // refreshing is set so no dialog appears. loadingMore makes requestRecords send
                // the last record's id as the cursor.
                refreshing = true;
                loadingMore = true;
                requestRecords();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                RecordBean bean = (RecordBean) adapterView
                        .getItemAtPosition(i);
                // Each type opens DoQuestionActivity with cmd 1 and its recordType, and passes the
                // row's id under a type-specific key: pointTestID, paperScoreID or workCurveID.
                if (recordType.equals("1")) {
                    Intent intent = new Intent(RecordActivity.this,
                            DoQuestionActivity.class);
                    intent.putExtra("recordType", "1");
                    intent.putExtra("cmd", 1);
                    intent.putExtra("pointTestID", bean.getRecordID());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("siteCourseID", bean.getSiteCourseID());
                    intent.putExtra("pointFlag", bean.getPointFlag());
                    intent.putExtra("", bean.getCwID());
                    intent.putExtra("locationDesc", "1");

                    startActivity(intent);
                } else if (recordType.equals("2")) {
                    Intent intent = new Intent(RecordActivity.this,
                            DoQuestionActivity.class);
                    intent.putExtra("recordType", "2");
                    intent.putExtra("cmd", 1);
                    intent.putExtra("paperScoreID", bean.getRecordID());
                    intent.putExtra("paperViewID", bean.getPaperViewID());
                    intent.putExtra("score", bean.getScore());
                    intent.putExtra("siteCourseID", bean.getSiteCourseID());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("spendTime", bean.getSpendTime());
                    intent.putExtra("", bean.getCwID());
                    // locationDesc for exam papers: an empty paperUse or "6" gives "4", and any
                    // other value gives "5"; for example, paperUse "3" gives "5".
                    if (StringUtils.isEmpty(bean.getPaperUse())) {
                        intent.putExtra("locationDesc", "4");
                    } else {
                        if ("6".equals(bean.getPaperUse())) {
                            intent.putExtra("locationDesc", "4");
                        } else {
                            intent.putExtra("locationDesc", "5");
                        }
                    }

                    startActivity(intent);
                } else if (recordType.equals("3")) {
                    Intent intent = new Intent(RecordActivity.this,
                            DoQuestionActivity.class);
                    intent.putExtra("recordType", "3");
                    intent.putExtra("cmd", 1);
                    intent.putExtra("workCurveID", bean.getRecordID());
                    intent.putExtra("siteCourseID", bean.getSiteCourseID());
                    intent.putExtra("title", bean.getTitle());
                    intent.putExtra("spendTime", bean.getSpendTime());
                    intent.putExtra("accuracy", bean.getAccuracy());
                    intent.putExtra("", bean.getCwID());
                    // Only type "3" rows are flagged as old work records for the question screen.
                    intent.putExtra("isOldWorkRecord", true);
                    intent.putExtra("locationDesc", "2");

                    startActivity(intent);
                }
            }
        });
        errLayout.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry clears both flags, so the loading dialog is shown and the cursor restarts
                // from the first page.
                refreshing = false;
                loadingMore = false;
                reloadData();
            }
        });
    }

    @Override
    protected void loadContent() {
        // The notice is only for type "3" and is added to tipLayout each time loadContent runs.
        if (recordType.equals("3")) {
            signTipView = new SignTipView(context);
            signTipView.getTipView().setText("此乃旧版记录，新版正在调整，稍后奉上！");
            tipLayout.addView(signTipView.getView());
        }
        // First load, from the server or from the cache depending on connectivity.
        reloadData();
    }

    /**
     * 将数据装载入Adapter
     *
     * @param list
     * @param append
     */
    private void showRecords(List<RecordBean> list, boolean append) {
        adapter.addRecords(list, append);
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
     * 读取本地数据，载入Adapter
     */
    private void loadLocalRecords() {
        // Replaces the shared list with the rows cached for this uid and record type; null or
        // empty leads to the message branch.
        records = RecordDao.getRecords(PageExtra.getUid(), recordType);
        if (records != null && records.size() > 0) {
            lineLayout.setVisibility(View.VISIBLE);
            showRecords(records, false);
            // Marks cached rows as displayed. The next load-more then requests the first page and
            // replaces them instead of appending.
            localLoaded = true;
            errLayout.setErrVisible(false);
        } else {
            boolean networkState = NetworkUtil.isConnected(context);
            if (networkState) {
                errLayout.setErrVisible(true);
                errLayout.setRetryVisible(false);
                // serverMessage is null until a response arrives, so the default text shows.
                // Afterwards it holds whatever msg the last response carried, as read by
                // optString.
                String serverMsg = serverMessage;
                if (serverMsg == null) {
                    errLayout.setErrText("没有做题记录！请做题之后再来！");
                } else {
                    errLayout.setErrText(serverMsg);
                }
                listView.setVisibility(View.GONE);
            } else {
                errLayout.setErrVisible(true);
                errLayout.setErrText("请检查网络后重试");
            }
        }
        // Ends the pull header whichever branch ran, since this is also the end of a failed or
        // empty refresh.
        listView.stopRefresh();
    }

    /**
     * 通过URL请求服务器数据
     */
    private void requestRecords() {
        errLayout.setErrVisible(false);
        boolean networkState = NetworkUtil.isConnected(context);
        if (networkState) {
            if (!refreshing) {
                showLoading();
            }
            // Builds the paging cursor. A fresh load, refresh, retry or load-more over cached rows
            // sends an empty id, meaning start from the first page. Otherwise the id of the last
            // held record is sent. records holds only the most recent page, so after a page ending
            // in record X the next request continues after X.
            if (!loadingMore || localLoaded) {
                lastRecordId = "";
            } else {
                if (records.size() > 0) {
                    lastRecordId = records
                            .get(records.size() - 1).getRecordID();
                }
            }
            // Kept in a field; the cursor and type are the only inputs that change between calls.
            requestUrl = urlBuilder.requestRecords(recordType,
                    lastRecordId);
            StringRequest request = new StringRequest(requestUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String result) {

                            try {
                                if (refreshing) {
                                    listView.stopRefresh();
                                } else {
                                    hideLoading();
                                }
                                JSONObject json = new JSONObject(result);
                                String code = json.optString("code");
                                // Stored before the code is checked, so even a failing response
                                // supplies the text loadLocalRecords shows over an empty cache.
                                serverMessage = json.optString("msg");

                                if ("1".equals(code)) {

                                    String ciphertext = json
                                            .optString("paramValue");
                                    String value = ParamDecoder.decode(ciphertext);
                                    JSONObject obj = new JSONObject(value);

                                    RecordBean record = null;

                                    JSONArray array = obj
                                            .optJSONArray("resultList");
                                    // Saved for the handler, which enables load-more only when
                                    // this count reaches twenty.
                                    resultCount = array.length();
                                    if (array.length() > 0) {
                                        // Cleared so the list holds only this page. On load-more
                                        // the handler appends it to the adapter, and its last id
                                        // becomes the next cursor.
                                        records.clear();
                                        for (int i = 0; i < array.length(); i++) {
                                            record = new RecordBean();
                                            JSONObject opt = array
                                                    .optJSONObject(i);
                                            // Field names differ per type. The final else covers
                                            // type "3" and any unmatched flag.
                                            if (recordType.equals("1")) {
                                                record.setRecordID(opt
                                                        .optString("pointTestID"));
                                                record.setTitle(opt
                                                        .optString("PointName"));
                                                record.setCount(opt
                                                        .optString("quesNum"));
                                                record.setPointFlag(opt
                                                        .optString("pointFlag"));
                                                record.setCwID(opt.optString(""));
                                                record.setType("1");
                                            } else if (recordType
                                                    .equals("2")) {
                                                record.setRecordID(opt
                                                        .optString("paperScoreID"));
                                                record.setTitle(opt
                                                        .optString("paperViewName"));
                                                record.setScore(opt
                                                        .optString("lastScore"));
                                                record.setPaperViewID(opt
                                                        .optString("paperViewID"));
                                                record.setSpendTime(opt
                                                        .optString("spendTime"));
                                                record.setCwID(opt.optString(""));
                                                record.setPaperUse(opt.optString("paperUse"));
                                                record.setType("2");
                                            } else {
                                                record.setRecordID(opt
                                                        .optString("workCurveID"));
                                                record.setTitle(opt
                                                        .optString("workCurveName"));
                                                record.setSpendTime(opt
                                                        .optString("spendTime"));
                                                // The rate string becomes a whole percentage via
                                                // formatRate, which truncates; a non-numeric rate
                                                // throws into the catch below.
                                                record.setAccuracy(formatRate(opt
                                                        .optString("rate")));
                                                record.setCwID(opt.optString(""));
                                                record.setType("3");
                                            }

                                            // Creation time and siteCourseID are read the same way
                                            // for every type.
                                            record.setTime(opt
                                                    .optString("createTime"));
                                            record.setSiteCourseID(opt.optString("siteCourseID"));
                                            records.add(record);
                                            // Each row is cached under the uid, so an offline load
                                            // can show what was last fetched.
                                            RecordDao.saveRecord(
                                                    PageExtra.getUid(), record);
                                        }
                                        Message msg = Message.obtain();
                                        msg.what = GET_NEW_DATA;
                                        handler.sendMessage(msg);
                                    } else {
                                        // An empty page falls back only if the adapter has
                                        // nothing, so a load-more past the end keeps the existing
                                        // rows.
                                        showEmptyIfNeeded();
                                    }

                                } else if ("101".equals(code)) {
                                    showEmptyIfNeeded();
                                    // Code "101" also asks TokenManager for a new token.
                                    TokenManager.getInstance()
                                            .requestToken();
                                } else {
                                    showEmptyIfNeeded();
                                }

                                listView.stopRefresh();
                                if (loadingMore) {
                                    // The footer is stopped only for requests started by
                                    // onLoadMore.
                                    listView.stopLoadMore();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network error ends both indicators and falls back to local data only when
                    // nothing is shown.
                    hideLoading();
                    listView.stopRefresh();
                    showEmptyIfNeeded();
                }
            });
            BaseApplication.getRequestQueue().add(request);
        } else {
            // Offline: no dialog was shown, so only a pull header may need stopping before the
            // fallback.
            if (refreshing) {
                listView.stopRefresh();
            }
            ToastUtil.show(context, "");
            showEmptyIfNeeded();
        }

    }

    /**
     * 将比率字符串转换成整数百分比，如 0.857141 = 85%
     */
    private String formatRate(String rate) {

        // Null or empty gives "0%". Otherwise the float is scaled by 100 and cut at the decimal
        // point without rounding. For example, "0.857141" gives about 85.714 and then "85%", and
        // "1" gives "100.0" and then "100%".
        if (rate != null && !"".equals(rate)) {

            String value = String.valueOf(Float.parseFloat(rate) * 100);

            // Float's string form has a decimal point for ordinary values, so the cut keeps only
            // the integer digits.
            int index = value.indexOf(".");
            value = value.substring(0, index);

            return value + "%";
        } else {
            return "0%";
        }
    }

    /**
     * 加载没有网络或者没有数据显示的页面
     */
    private void showEmptyIfNeeded() {
        // Posts NULL_DATA only when the adapter is empty, so a failed or empty page never replaces
        // rows already shown.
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
    /**
     * Hidden by default in the layout as far as this class goes; it is made visible whenever
     * records are displayed.
     */
    private RelativeLayout lineLayout;
    /**
     * Holds the type "3" notice added in loadContent.
     */
    private RelativeLayout tipLayout;
    private SignTipView signTipView;
    /**
     * adapter
     */
    private RecordDetailAdapter adapter;
    /**
     * Pull-to-load starts disabled and is switched by the handler according to resultCount.
     */
    private XListView listView;
    /**
     * 是否刷新和加载更多的标识
     */
    private boolean refreshing, loadingMore, localLoaded;
    /**
     * 获取url地址的类
     */
    private RecordRequest urlBuilder;
    /**
     * 最后一条记录的id
     */
    private String lastRecordId;
    /**
     * 某类记录的集合
     */
    private List<RecordBean> records = null;
    /**
     * 返回数据的数量
     */
    private int resultCount;
    /**
     * 请求的url地址
     */
    private String requestUrl;
    /**
     * 记录类型
     */
    private String recordType = "";
    /**
     * 服务器返回的提示语:无记录
     */
    private String serverMessage;

    /**
     * Applies the parsed page or the local fallback for the message codes posted by requestRecords
     * and showEmptyIfNeeded.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case GET_NEW_DATA:
                    lineLayout.setVisibility(View.VISIBLE);
                    // A load-more over cached rows replaces them once and clears localLoaded.
                    // Later load-mores append the new page. Refreshes and first loads replace.
                    if (loadingMore) {
                        if (localLoaded) {
                            localLoaded = false;
                            showRecords(records, false);
                        } else {
                            showRecords(records, true);
                        }
                    } else {
                        showRecords(records, false);
                    }
                    // A page of twenty or more rows enables pull-to-load, and fewer disables it.
                    // For example, 20 rows leaves paging on, while 12 turns it off.
                    if (resultCount > 19) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    break;
                case NULL_DATA:
                    // Falls back to cached records, or shows the empty or offline message when the
                    // cache is empty.
                    loadLocalRecords();
                    break;
            }

        }
    };
}
