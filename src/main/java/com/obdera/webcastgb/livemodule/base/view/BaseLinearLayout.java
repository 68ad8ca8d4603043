/*
 * Base for LinearLayout subclasses. The constructor keeps the Context and creates a main-looper
 * handler. It then calls initViews, so a subclass builds its content without overriding each
 * constructor.
 */
package com.obdera.webcastgb.livemodule.base.view;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.lib.core.util.MainLooperHandler;

/**
 * 类描述： 封装了下自定义View
 */
public abstract class BaseLinearLayout extends LinearLayout {
    public Context context;
    private MainLooperHandler handler;

    public BaseLinearLayout(Context context) {
        this(context, null);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHandler();
        // initViews runs inside the super constructor, before the subclass field initializers, so
        // it must not rely on the subclass's own fields.
        initViews();
    }

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 初始化Handler
     */
    private void initHandler() {
        if (handler == null) {
            handler = new MainLooperHandler(Looper.getMainLooper());
        }
    }
}
