/*
 * Base activity that inflates the subclass layout, optionally places it under a shared title bar
 * whose left button finishes the activity, binds ButterKnife, registers with EventBus and calls
 * seven init hooks in order: data, widgets, views, listeners, title bar, others, events. A static
 * field follows the foreground activity for the static launch helpers, and the title and button
 * setters do nothing when no title bar was built.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.tool.ActivityTool;
import com.obdera.jmlpalmtop.R;
import com.analytics.event.EventStat;

import org.simple.eventbus.EventBus;

public abstract class MBaseActivity extends FragmentActivity {
    /**
     * The three title bar views stay null when useTitleBar returns false, which is why the setters
     * and getters check them.
     */
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleText;
    // 用于保存当前显示的Activity的引用
    private static MBaseActivity currentActivity;

    protected abstract int getLayoutId();

    /**
     * Override to return false to use the layout without the title bar; it is read twice during
     * onCreate, so it should return the same value each time.
     */
    protected boolean useTitleBar() {
        return true;
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initTitleBar() {
    }

    protected void initWidgets() {
    }


    protected void initOthers() {
    }

    protected void initEvents() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the layout_ attributes on the root of the subclass layout
        // are not turned into layout params here.
        View contentView = View.inflate(this, getLayoutId(), null);
        setContentView(useTitleBar() ? wrapWithTitleBar(contentView) : contentView);
        if (useTitleBar()) {
            ActivityTool.init(this);
        }
        ButterKnife.bind(this);
        EventBus.getDefault().registerSticky(this);
        currentActivity = this;
        initData();//初始化数据
        initWidgets();//初始化控件
        initViews();//初始化视图
        initListeners();//初始化监听
        initTitleBar();;//初始化标题
        initOthers();;//初始化其他
        initEvents();//初始化事件
    }


    /**
     * 标题栏封装在一个布局中
     */
    private View wrapWithTitleBar(View contentView) {
        // The content goes into rl_base_container inside title_bar_me, and the title bar layout
        // itself becomes the content view.
        View titleBarView = View.inflate(this, R.layout.title_bar_me, null);
        leftButton = (TextView) titleBarView.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) titleBarView.findViewById(R.id.tv_right_btn);
        titleText = (TextView) titleBarView.findViewById(R.id.tv_mid_title);
        RelativeLayout base_container = (RelativeLayout) titleBarView.findViewById(R.id.rl_base_container);
        //左边按钮开启点击事件（回退）
        bindLeftButton();
        base_container.addView(contentView);
        return titleBarView;
    }

    /**
     * 左边按钮绑定监听
     */
    private void bindLeftButton() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }


    @Override
    public void setVisible(boolean isVisible) {
        // Overrides Activity.setVisible to show or hide only the left button; INVISIBLE keeps its
        // space in the layout.
        if (leftButton != null) {
            if (isVisible) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * @param isVisible 是否显示
     * @param rtname    按钮名字
     */
    public void setRightButton(boolean isVisible, String rtname) {
        if (rightButton != null) {
            if (isVisible) {
                rightButton.setVisibility(View.VISIBLE);
                // The text is changed only when showing; hiding keeps the previous text.
                rightButton.setText(rtname);
            } else {
                rightButton.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Returns null when the activity was built without a title bar.
     */
    public TextView getRightButton() {
        if (rightButton != null) {
            return rightButton;
        } else {
            return null;
        }
    }

    public TextView getLeftButton() {
        if (leftButton != null) {
            return leftButton;
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
        EventStat.onResume(BaseApplication.appContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so the static helpers see null while no MBaseActivity is in the
        // foreground.
        currentActivity = null;
        EventStat.onPause(BaseApplication.appContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /***
     * 返回MBaseActivity
     */
    public static MBaseActivity getCurrentActivity() {

        return currentActivity;
    }

    /**
     * 跳转页面
     */
    public static void startActivity(Class<?> clazz) {
        // Launches from the foreground MBaseActivity; throws NullPointerException if none is
        // resumed.
        currentActivity.startActivity(new Intent(currentActivity, clazz));
    }

    /**
     * 跳转页面  携带Bundle
     */
    public static void startActivityWithBundle(Class<?> clazz, Bundle bundle, boolean isFinish) {
        Intent intent = new Intent(currentActivity, clazz);
        intent.putExtras(bundle);
        currentActivity.startActivity(intent);
        // With isFinish true the current screen closes after the new one is started, so back
        // navigation skips it.
        if (isFinish) {
            currentActivity.finish();
        }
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
