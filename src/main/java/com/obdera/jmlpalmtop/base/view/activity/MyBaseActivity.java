/*
 * Base activity that, unless useTitleBar returns false, stacks a title bar above the subclass
 * layout in a vertical LinearLayout, then binds ButterKnife, registers with EventBus and runs the
 * hooks views, data, listeners, title bar, others in that order. The activity handles its own
 * title bar clicks: the left button finishes the foreground activity and the right one forwards to
 * an optional RightButtonCallback. A static field follows the activity in the foreground.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.analytics.event.EventStat;

import org.simple.eventbus.EventBus;

public abstract class MyBaseActivity extends FragmentActivity implements
        View.OnClickListener {
    protected abstract int getLayoutId();

    private TextView titleText;
    private TextView leftButton;
    private TextView rightButton;
    // 用于保存当前显示的Activity的引用
    private static MyBaseActivity currentActivity;
    /**
     * Checked for null on each right button click, which then does nothing.
     */
    private RightButtonCallback rightButtonCallback;

    public interface RightButtonCallback {
        public void onRightButtonClick();
    }

    protected boolean useTitleBar() {
        return true;
    }

    protected void initData() {
    }

    ;

    protected void initViews() {
    }

    ;

    protected void initListeners() {
    }

    ;

    protected void initTitleBar() {
    }

    ;

    protected void initOthers() {
    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, getLayoutId(), null);
        if (useTitleBar()) {
            setContentView(wrapWithTitleBar(contentView));
        } else {
            setContentView(contentView);
        }
        ButterKnife.bind(this);
        EventBus.getDefault().registerSticky(this);
        currentActivity = this;
        // initViews runs before initData here, the reverse of IBaseActivity and MBaseActivity.
        initViews();
        initData();
        initListeners();
        initTitleBar();
        initOthers();
    }

    /**
     * 标题栏封装在一个布局中
     */
    private View wrapWithTitleBar(View contentView) {
        LinearLayout linearLayoutContainer = new LinearLayout(this);
        linearLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        // Passing the container as root attaches the inflated title bar to it and returns the
        // container, so the title bar sits first and the content is added below it.
        View titleBarView = View.inflate(this, R.layout.title_bar,
                linearLayoutContainer);
        titleText = (TextView) titleBarView.findViewById(R.id.titlebarTextView);
        leftButton = (TextView) titleBarView.findViewById(R.id.leftButton);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) titleBarView
                .findViewById(R.id.rightButton);
        rightButton.setOnClickListener(this);
        linearLayoutContainer.addView(contentView);
        return linearLayoutContainer;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        // leftButton is dereferenced without a check, so this needs the title bar built by
        // wrapWithTitleBar.
        if (isVisible) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.INVISIBLE);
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
        // Cleared on pause; this field is separate from those in IBaseActivity and MBaseActivity,
        // so each tracks only its own subclasses.
        currentActivity = null;
        EventStat.onPause(BaseApplication.appContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /***
     * 返回MyBaseActivity
     */
    public static MyBaseActivity getCurrentActivity() {

        return currentActivity;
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

    @Override
    public void onClick(View v) {
        // Ids come from the title bar layout; clicks from any other view registered with this
        // listener fall through without action.
        switch (v.getId()) {
            case R.id.leftButton:
                // Finishes the activity held in currentActivity, which is this one while it is
                // resumed and able to receive the click.
                currentActivity.finish();
                break;
            case R.id.rightButton:
                if (rightButtonCallback != null) {
                    rightButtonCallback.onRightButtonClick();
                }
                break;
        }
    }
}
