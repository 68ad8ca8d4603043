/*
 * Base screen whose onCreate runs a fixed chain of empty hook methods, so subclasses override only
 * the ones they need, and which calls release() before the framework's onDestroy. Both context and
 * activity point at this instance from the start of onCreate.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 页面基类。onCreate 依次调用下面的钩子（子类只覆写用到的）：
 * 布局（initContentView / setLayout / initLayout）、init、initData、
 * 找控件（findViews / initView / initViews）、监听（setListeners / initListeners）、initOther、
 * 加载（loadData / loadPage）、onFinishInit；销毁时调用 release。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;
    protected Activity activity;
    /**
     * The runtime subclass's simple name, so each screen gets its own tag.
     */
    protected String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // The order matters: the content-view hooks run first so the view hooks can find views,
        // listeners come next, loading follows, and onFinishInit runs last.
        initContentView();
        setLayout();
        initLayout();
        setContentLayout();
        init();
        initData();
        findViews();
        initView();
        initViews();
        setListeners();
        initListeners();
        initListener();
        initExtra();
        initExtraListeners();
        initOther();
        loadData();
        loadPage();
        onFinishInit();
    }

    @Override
    protected void onDestroy() {
        // release() runs before super.onDestroy(), while the activity is still intact.
        release();
        super.onDestroy();
    }

    protected void initContentView() {
    }

    protected void setLayout() {
    }

    protected void initLayout() {
    }

    protected void setContentLayout() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    protected void findViews() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void setListeners() {
    }

    protected void initListeners() {
    }

    protected void initListener() {
    }

    protected void initExtra() {
    }

    protected void initExtraListeners() {
    }

    protected void initOther() {
    }

    protected void loadData() {
    }

    protected void loadPage() {
    }

    protected void onFinishInit() {
    }

    /**
     * 销毁前释放资源
     */
    protected void release() {
    }

    /**
     * 加载失败后重试
     */
    protected void onRetry() {
    }

    /**
     * Empty; subclasses that register themselves as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }
}
