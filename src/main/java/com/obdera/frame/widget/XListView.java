/*
 * Extends ListView with a pull-down header for refreshing and a footer, tapped or reached by
 * scrolling, for loading more; both are built in code in init. onTouchEvent grows the header while
 * the list is at the top and, on release, either calls onRefresh or collapses the header.
 * onScrollStateChanged and the footer click both go through startLoadMore, which will not start
 * while a refresh runs. The refreshing and loadingMore flags stay set until the stop methods clear
 * them. The view keeps the scroll-listener slot for itself and forwards events to the caller's
 * listener.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.extra.UpdateTimeCache;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;

import java.util.Date;

/**
 * 可下拉刷新、上拉加载更多的列表。列表头（刷新）与列表尾（加载更多）各占一个位置，
 * 所以 onItemClick 的 position 比数据下标大 1。
 * 刷新状态：下拉超过列表头高度后松开即刷新（回调 onRefresh），stopRefresh 收起（没有监听器时松开就收起）；
 * 给了 uid 和名字时，列表头显示这份数据最近一次刷新完的时间（UpdateTimeCache）。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新、加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Finger travel is divided by this ratio, so a 180 px pull grows the header by 100 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    /**
     * The caller's scroll listener; the list stays registered itself and passes events on to this
     * one.
     */
    private OnScrollListener userScrollListener;
    /**
     * Name under which UpdateTimeCache keeps this list's last refresh time; while it is null, the
     * header shows refreshTime instead.
     */
    private String timeKey;
    private String refreshTime = "";

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * Full header height, 60 dip: pulling past it arms a refresh, and showHeader opens the header
     * to exactly this height.
     */
    private int headerHeight;

    private LinearLayout footerView;
    private TextView footerHint;
    private ProgressBar footerProgress;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Raw Y of the last touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Registers through super because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(this);
        headerHeight = DensityUtil.dip2px(60);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context);
        int size = DensityUtil.dip2px(24);
        headerContent.addView(headerProgress, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setGravity(Gravity.CENTER);
        headerTime = new TextView(context);
        headerTime.setGravity(Gravity.CENTER);
        headerTime.setTextSize(12);
        texts.addView(headerHint);
        texts.addView(headerTime);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtil.dip2px(10);
        headerContent.addView(texts, textParams);
        // headerContent starts at height 0; its layout height is the pull state that
        // getHeaderHeight reads back.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Header and footer are added as not selectable, so tapping them does not reach
        // onItemClick.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(10);
        footerView.setPadding(pad, pad, pad, pad);
        footerProgress = new ProgressBar(context);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(size, size));
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerView.addView(footerHint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true) is called.
        footerView.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
        // Also hides headerContent, because setHeaderHeight sets visibility from the height.
        setHeaderHeight(0);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // A refresh in progress keeps its header open until stopRefresh, even after pulling is
        // turned off.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Clearing loadingMore here means toggling the setting also ends a load that was never
        // stopped.
        loadingMore = false;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(View.GONE);
        footerHint.setText("查看更多");
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /**
     * @param uid 当前用户
     * @param key 这份列表数据的名字；列表头显示 key + uid 的刷新时间
     */
    public void setXListViewListener(IXListViewListener l, String uid, String key) {
        listener = l;
        // The name is key followed by uid: key "c" and uid "12" give "c12".
        timeKey = key + uid;
    }

    /**
     * 同上，列表数据属于某一项（如某个课件 id）时：列表头显示 key + id + uid 的刷新时间
     */
    public void setXListViewListener(IXListViewListener l, String uid, String id, String key) {
        // uid + id is passed in as the uid, so the name becomes key + uid + id: key "c", uid "12"
        // and id "7" give "c127".
        setXListViewListener(l, uid + id, key);
    }

    /**
     * @param key 这份列表数据的编号；列表头显示它的刷新时间
     */
    public void setXListViewListener(IXListViewListener l, int key) {
        listener = l;
        // A numeric key is used alone, with no user id.
        timeKey = String.valueOf(key);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is only stored and super.setOnScrollListener is not called, so this view
        // stays the real listener and forwards events.
        userScrollListener = l;
    }

    /**
     * 显示正在刷新（不回调 onRefresh）
     */
    public void startRefresh() {
        // refreshing blocks pulling and load-more until hideLoading or stopRefresh clears it.
        refreshing = true;
        showHeader("正在加载...", true);
    }

    /**
     * 刷新结束：记下刷新时间，收起列表头
     */
    public void stopRefresh() {
        if (timeKey != null) {
            // The time is recorded before the header closes, so the next pull already shows this
            // refresh.
            UpdateTimeCache.update(timeKey);
        }
        hideLoading();
    }

    /**
     * 下拉刷新或加载更多结束（两者都收起）
     */
    public void stopLoad() {
        stopRefresh();
        stopLoadMore();
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        footerHint.setText("查看更多");
    }

    /**
     * 列表头显示给定的最近刷新时间（不记 UpdateTimeCache 时用）；毫秒数（TimeUtil.getCurrentTime）显示为时间
     */
    public void setRefreshTime(String time) {
        if (time != null && time.matches("\\d+")) {
            // Text made only of digits is read as epoch milliseconds, as produced by
            // TimeUtil.getCurrentTime, and shown as yyyy-MM-dd HH:mm:ss; any other text is shown
            // as given.
            time = TimeUtil.format(new Date(Long.parseLong(time)));
        }
        refreshTime = time == null ? "" : time;
        // Has a visible effect only while timeKey is null, because showTime prefers
        // UpdateTimeCache.
        showTime();
    }

    /**
     * 列表头显示加载中（首次加载时用）
     */
    public void showLoading() {
        // Unlike startRefresh, this leaves refreshing false, so the user can still drag the header
        // while it shows.
        showHeader("正在加载...", true);
    }

    public void hideLoading() {
        refreshing = false;
        setHeaderHeight(0);
    }

    private void showHeader(String hint, boolean progress) {
        headerHint.setText(hint);
        // INVISIBLE rather than GONE keeps the hint text from shifting when the spinner is
        // toggled.
        headerProgress.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        showTime();
        setHeaderHeight(headerHeight);
    }

    /** 列表头的最近刷新时间：有名字时为 UpdateTimeCache 记下的，否则为 setRefreshTime 给的 */
    private void showTime() {
        String time = timeKey == null ? refreshTime : UpdateTimeCache.getTime(timeKey);
        // A blank time hides the line instead of showing the label alone.
        headerTime.setText(StringUtils.isEmpty(time) ? "" : "最后更新：" + time);
        headerTime.setVisibility(StringUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        // At height 0 the content is also hidden, so nothing is drawn in the collapsed header.
        headerContent.setVisibility(lp.height > 0 ? View.VISIBLE : View.GONE);
    }

    private int getHeaderHeight() {
        // Returns the layout height set last, which is the current pull distance, not a measured
        // height.
        return headerContent.getLayoutParams().height;
    }

    private void startLoadMore() {
        // Returns early when load-more is off, a load is already running or a refresh is in
        // progress, so the footer click and the scroll trigger cannot start two loads.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        // The flag is set before the callback, so a trigger from inside onLoadMore is ignored; it
        // stays set until stopLoadMore, stopLoad or setPullLoadEnable.
        loadingMore = true;
        footerProgress.setVisibility(View.VISIBLE);
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event that arrives with no tracked start uses its own position, so its delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the gesture's start, so the
                // header follows each small step of the finger.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top of the list, and only when the header is already open or the
                // finger is moving down; once the header is closed, an upward drag scrolls
                // normally.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    int height = getHeaderHeight() + (int) (deltaY / PULL_RATIO);
                    setHeaderHeight(height);
                    // The hint changes once the pulled height passes the full header height,
                    // telling the user that releasing will refresh.
                    headerHint.setText(height > headerHeight ? "松开刷新数据" : "下拉刷新");
                    headerProgress.setVisibility(View.INVISIBLE);
                    showTime();
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                    // Consuming the event stops ListView from scrolling as well.
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
                    // Released past full height with a listener, the refresh starts and the header
                    // stays open; a shorter pull, or no listener, collapses it. At density 2,
                    // headerHeight is 120 px, and a single 240 px move gives 133 px, enough to
                    // refresh.
                    if (getHeaderHeight() > headerHeight && listener != null) {
                        startRefresh();
                        // startRefresh runs first so that refreshing is already true if onRefresh
                        // finishes at once and calls stopRefresh; in the other order the header
                        // would stay open.
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);   // 下拉到此结束：手指下的那一行不算点按
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling stops with the last position, the footer, visible and at least one
        // data row present, so an empty list never triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
        if (userScrollListener != null) {
            // Forwarded after the internal check, so the caller still sees every state change.
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            // Scroll positions reach the caller unchanged; header and footer are included in the
            // counts.
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
