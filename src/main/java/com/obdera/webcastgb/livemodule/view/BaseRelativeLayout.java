/*
 * A base for layouts whose subclasses build their content in initView, which the constructor chain
 * calls; every constructor ends in the three-argument one. The class also runs tasks on the main
 * thread, at once when the caller is already there and through a main-looper handler otherwise.
 * showToast uses this, so a toast can be requested from any thread.
 */
package com.obdera.webcastgb.livemodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdera.frame.widget.ToastUtil;

/**
 * 直播模块自定义 RelativeLayout 的基类：构造时调 initView，提供切回主线程与提示
 */
public abstract class BaseRelativeLayout extends RelativeLayout {
    public Context context;
    /**
     * Bound to the main looper, so posts from any thread run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Runs while the base constructor is still executing, before subclass field initializers,
        // so initView must not depend on them.
        initView();
    }

    public abstract void initView();

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(context, message);
            }
        });
    }
}
