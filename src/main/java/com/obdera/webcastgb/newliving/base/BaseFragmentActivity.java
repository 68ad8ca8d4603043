/*
 * Base activity that wraps each subclass layout in a shared frame. The frame holds an optional
 * title bar, the content, and hidden error and loading views stacked over the content. onCreate
 * runs the subclass hooks in a fixed order. When a subclass calls setContentView, the frame is
 * built from the views its create methods return. onResume logs, reports to the analytics call and
 * records the resume time; onDestroy clears the context and leaves cleanup to releaseResources.
 */
package com.obdera.webcastgb.newliving.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.baseui.activity.views.BaseErrorView;
import com.obdera.baseui.activity.views.BaseLoadingView;
import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.jmlpalmtop.exam.helper.ActivityHelper;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.R;

import java.util.Properties;

/**
 * 新直播基础Activity，包括标题栏、错误和加载状态界面
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * 顶部标题栏
     */
    protected BaseTitleBar titleBar;
    /**
     * 请求失败时显示的状态View
     */
    protected BaseErrorView stateView;
    /**
     * 覆盖在内容区域上的加载中View
     */
    protected BaseLoadingView overlayView;
    /**
     * 打印Log对应的Tag
     */
    protected String logTag = "BaseFragmentActivity";
    /**
     * 上次页面恢复时间
     */
    protected long lastResumeTime = 0;
    /**
     * 当前activity对应的Context，用于各种工具类使用
     */
    protected Context activityContext;

    /**
     * 配置文件
     */
    protected Properties config;
    /**
     * Filled by setContentView from activity_base; inflateContent relies on them, so it must not
     * run before setContentView has set them.
     */
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;

    /**
     * 初始化配置
     */
    protected abstract void initConfig();

    /**
     * 初始化所有数据
     */
    protected abstract void initData();

    /**
     * 初始化所有控件
     */
    protected abstract void initViews();

    /**
     * 初始化所有控件监听事件
     */
    protected abstract void initListeners();

    /**
     * 初始化其它Intent传过来的值
     */
    protected void initExtras() {
    }

    /***
     * 触发网络请求
     */
    protected abstract void initRequests();

    /**
     * 界面加载时触发
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initConfig runs before logTag, activityContext and config are set, so it still sees the
        // default tag and null context and config. The later hooks run after those are set.
        // initExtras comes after initViews and initListeners, so values it reads from the Intent
        // are not yet there when those two run.
        initConfig();
        logTag = this.getClass().getName();
        activityContext = this;
        ActivityHelper.prepare(this);
        config = BaseConfig.getInstance().getProperties();
        initData();
        initViews();
        initListeners();
        initExtras();
        initRequests();
    }

    /**
     * 设置内容区域
     */
    @Override
    public void setContentView(int layoutResID) {
        // The given layout never becomes the window content itself: activity_base does, and the
        // subclass layout is inflated into its content slot.
        super.setContentView(R.layout.activity_base);//baseActivity对应的父布局containerView
        titleContainer = findViewById(R.id.base_title);
        contentContainer = findViewById(R.id.base_content);
        inflateContent(layoutResID);
    }

    /**
     * 初始化对应的父view
     */
    protected void inflateContent(int layoutResID) {
        // Any of the three create methods may return null, and that view is then simply not added.
        titleBar = createTitleBar();
        stateView = createStateView();
        overlayView = createOverlayView();
        if (titleBar != null) {
            titleContainer.addView(titleBar.getView());
        }

        // Inflated with a null parent, so layout attributes on the root of the subclass layout are
        // not applied.
        View contentView = this.getLayoutInflater().inflate(layoutResID, null);
        //添加主View
        contentContainer.addView(contentView);

        // Added after the content so that, in the frame, the error view and then the loading view
        // draw above it; both start hidden.
        if (stateView != null) {
            stateView.hide();
            contentContainer.addView(stateView.getView());
        }
        if (overlayView != null) {
            overlayView.hide();
            contentContainer.addView(overlayView.getView());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(logTag, "重新显示");
        com.analytics.event.EventStat.onResume(activityContext);
        // Wall-clock milliseconds of the latest resume; nothing here reads it.
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 界面销毁时触发，用于做资源回收业务逻辑
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before releaseResources, so subclass cleanup cannot use activityContext.
        activityContext = null;
        releaseResources();
        Logger.info(logTag, "销毁");
    }

    public abstract BaseTitleBar createTitleBar();

    public abstract BaseErrorView createStateView();

    public abstract BaseLoadingView createOverlayView();

    /**
     * 资源回收业务逻辑
     */
    protected abstract void releaseResources();

}
