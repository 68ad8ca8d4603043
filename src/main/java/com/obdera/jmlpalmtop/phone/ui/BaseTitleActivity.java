/*
 * Base for pages built on base_activity_layout. onCreate sets that layout, keeps the title bar
 * view and registers the page with EventBus, and onDestroy undoes the registration. Subclasses put
 * their page body into base_content through showFragment.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obdera.jmlpalmtop.R;

import org.simple.eventbus.EventBus;

/**
 * 带标题栏的页面：头部一行、标题栏和显示一个 fragment 的内容区
 */
public abstract class BaseTitleActivity extends FragmentActivity {
    protected String tag = getClass().getSimpleName();
    protected Context context;
    private View titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.base_activity_layout);
        titleBar = findViewById(R.id.title_bar);
        EventBus.getDefault().register(this);
    }

    public View getTitleBar() {
        return titleBar;
    }

    /**
     * 在内容区显示 fragment，替换之前的
     */
    protected void showFragment(Fragment fragment) {
        // replace removes whatever fragment base_content held. commit throws if it is called after
        // the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_content, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
