package com.obdera.jmlpalmtop.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's dialogs: onCreate first sets the content (initLayout / inflateLayout), then sets
 * up the window and views (initViews / initWindow). Subclasses override the pair they use.
 */
public class BaseDialog extends Dialog {

    /** Layout given to the three-argument constructor, 0 when none. */
    protected int layoutId;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        inflateLayout();
        initContentView();
        setContentLayout();
        initViews();
        initView();
        initWindow();
    }

    /**
     * Sets the content view; by default the layout given to the constructor.
     */
    public void initLayout() {
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * Sets the content view (other name of the same step).
     */
    public void inflateLayout() {
    }

    /**
     * Sets the content view (third name of the same step).
     */
    public void initContentView() {
    }

    /**
     * Sets the content view (fourth name of the same step).
     */
    public void setContentLayout() {
    }

    /**
     * Binds the views once the content is set.
     */
    public void initViews() {
    }

    /**
     * Sizes the window and binds the views once the content is set (other name of initWindow).
     */
    public void initView() {
    }

    /**
     * Sizes the window and binds the views once the content is set.
     */
    public void initWindow() {
    }
}
