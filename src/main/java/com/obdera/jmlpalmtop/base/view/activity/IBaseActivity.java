/*
 * Base activity that sets the subclass layout, binds ButterKnife views, registers with EventBus
 * and then runs the init hooks in a fixed order: data, presenter, listeners, views, title. A
 * static field tracks the activity in the foreground so the static helpers can launch screens from
 * it, and resume and pause are reported to EventStat with the application context.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.analytics.event.EventStat;

import org.simple.eventbus.EventBus;

/**
 * 简化Activity流程的基类
 */
public abstract class IBaseActivity extends FragmentActivity {
    // 用于保存当前显示的Activity的引用
    private static IBaseActivity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Registered on create and unregistered only in onDestroy, so this activity keeps
        // receiving events while paused or stopped.
        EventBus.getDefault().registerSticky(this);
        currentActivity = this;
        initData();//初始化数据
        initPresenter();//初始化Presenter
        initListeners();//初始化监听事件
        initViews();//初始化视图
        initTitle();//初始化标题
    }

    /**
     * 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    /**
     * 初始化Presenter
     */
    protected void initPresenter() {


    }

    /**
     * 初始化监听事件
     */
    protected void initListeners() {

    }

    /**
     * 初始化视图
     */
    protected void initViews() {

    }

    /**
     * 初始化标题
     */
    protected void initTitle() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and cleared on pause: when B opens over A, A.onPause nulls it and
        // B.onResume then sets it to B.
        currentActivity = this;
        EventStat.onResume(BaseApplication.appContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivity = null;
        EventStat.onPause(BaseApplication.appContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /***
     * 返回Activity
     */
    public static IBaseActivity getCurrentActivity() {

        return currentActivity;
    }

    /**
     * 跳转页面
     */
    public static void startActivity(Class<?> clazz) {
        // Needs a resumed IBaseActivity; currentActivity is null after onPause until the next
        // onResume, and the call then throws NullPointerException.
        currentActivity.startActivity(new Intent(currentActivity, clazz));
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean isDestroyed() {
        return super.isDestroyed();
    }

}
