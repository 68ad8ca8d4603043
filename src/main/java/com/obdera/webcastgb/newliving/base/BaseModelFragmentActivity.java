/*
 * A template activity: onCreate runs initData, initView, initComponents and initLiveModules in
 * that order, and onDestroy calls release after the superclass teardown. The inner PageHelper adds
 * loading and error overlays, and optionally a title bar, to the content frame. pageHelper is
 * created before the hooks run, but a subclass must call its init after setting its content view
 * so the overlays sit above the content. The show methods then switch which overlay is visible.
 */
package com.obdera.webcastgb.newliving.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.newliving.view.ErrorStateView;
import com.obdera.webcastgb.newliving.view.LoadingStateView;
import com.obdera.webcastgb.newliving.view.TitleBarView;

/**
 * 直播页的基础 Activity：onCreate 里依次 initData、initView、initComponents、initLiveModules，
 * 销毁时 release；pageHelper 给页面盖上加载中/错误状态层（defaultSetupEnabled 时再加标题栏）。
 */
public abstract class BaseModelFragmentActivity extends FragmentActivity {
    /**
     * The simple class name serves as the log tag, so each subclass logs under its own name.
     */
    protected String tag = getClass().getSimpleName();
    protected Context context;
    /**
     * 为 true 时 pageHelper 给页面加默认的标题栏；子类在 super.onCreate 之前设
     */
    protected boolean defaultSetupEnabled = true;
    protected PageHelper pageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created before the init hooks, so initView can call pageHelper.init right after
        // setContentView.
        pageHelper = new PageHelper();
        // Data comes first, so the views built in initView can read it.
        initData();
        initView();
        initComponents();
        initLiveModules();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initComponents();

    protected abstract void initLiveModules();

    protected abstract void release();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release runs after super.onDestroy, so subclasses free their resources once the
        // activity's own teardown is done.
        release();
        Logger.info(tag, "销毁");
    }

    /**
     * 页面状态层：加载中、出错（与可选的标题栏），盖在内容区上，开始时隐藏
     */
    public class PageHelper {
        private TitleBarView titleBar;
        private LoadingStateView loadingView;
        private ErrorStateView errorView;

        /**
         * 在 setContentView 之后调用
         */
        public void init() {
            // Views added to the content frame later draw above earlier ones, so the title bar
            // goes in first and sits beneath the overlays.
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (defaultSetupEnabled) {
                titleBar = new TitleBarView(context);
                content.addView(titleBar.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            loadingView = new LoadingStateView(context);
            errorView = new ErrorStateView(context);
            // Both overlays start hidden, so the content shows until a show method is called.
            loadingView.hide();
            errorView.hide();
            content.addView(loadingView.getView());
            content.addView(errorView.getView());
        }

        public void showLoading() {
            // Before init the state views are null and these calls do nothing; checking one view
            // is enough because init creates both together.
            if (errorView != null) {
                errorView.hide();
                loadingView.show();
            }
        }

        public void showError() {
            if (loadingView != null) {
                loadingView.hide();
                errorView.show();
            }
        }

        public void showContent() {
            if (loadingView != null) {
                loadingView.hide();
                errorView.hide();
            }
        }

        public View getTitleView() {
            // Returns null when defaultSetupEnabled was false at init.
            return titleBar == null ? null : titleBar.getView();
        }
    }
}
