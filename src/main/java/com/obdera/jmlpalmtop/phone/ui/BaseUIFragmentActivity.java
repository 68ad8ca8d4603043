/*
 * Hooks into BaseUIActivity's lifecycle. It registers with EventBus before the parent's onCreate
 * and unregisters in onDestroy. It creates layoutInflater just before the parent builds the
 * content view. Once the parent calls onFinishInit, it adds the subclass's fragments. onResumeHook
 * runs after each onResume.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.obdera.jmlpalmtop.faq.ui.BaseUIActivity;

import org.simple.eventbus.EventBus;

/**
 * 带标题栏的界面基类（标题栏与内容视图见 BaseUIActivity）：另给出 layoutInflater，
 * 建好视图后调用 initTitle；标题栏左键与返回键调用 onBack（默认关闭界面）。
 */
public abstract class BaseUIFragmentActivity extends BaseUIActivity {

    protected LayoutInflater layoutInflater;

    /** 页面登记到 EventBus（@Subscriber 的方法收事件），销毁时注销 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the page is already subscribed while the parent
        // sets itself up.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initContentView() {
        // Assigned before super.initContentView and initTitle run, so both of them can already use
        // it.
        layoutInflater = LayoutInflater.from(this);
        super.initContentView();
        initTitle();
    }

    protected void initTitle() {
    }

    @Override
    protected void onTitleLeftClick() {
        onBackClick();
    }

    /** 标题栏左键与返回键（默认 onBack） */
    protected void onBackClick() {
        onBack();
    }

    /** 界面建好后（onFinishInit）加入它的 Fragment：子类在这里调用 addFragment */
    protected void addFragments() {
    }

    protected void addFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss does not throw once state has been saved, but the added fragment
        // can be missing if the activity is later restored.
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onFinishInit() {
        super.onFinishInit();
        addFragments();
    }

    /** 每次回到前台时 */
    protected void onResumeHook() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeHook();
    }

    /** 是否可滑动返回（默认可以；不要的界面覆写为 false） */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /** 返回（默认关闭界面） */
    protected void onBack() {
        finish();
    }
}
