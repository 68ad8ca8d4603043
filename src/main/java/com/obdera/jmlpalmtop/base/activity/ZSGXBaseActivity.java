/*
 * Base activity that keeps itself as context and fills titleHolder with the layout's title
 * TextView each time a layout resource is set. Clicks arrive through an empty onClick that
 * subclasses override.
 */
package com.obdera.jmlpalmtop.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

/**
 * 描述:页面的公共基类（内容与 ZSGXBaseFragment 配合，由子类在 onCreate 中给出）；点击交给 onClick，子类按需处理
 */
public class ZSGXBaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 标题栏：setContentView 之后按布局里的 title_tv1 取到 */
    public TitleHolder titleHolder = new TitleHolder();
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /** 按 id 找布局里的控件 */
    protected View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Must run after super.setContentView so that the view tree exists. A layout without
        // title_tv1 leaves titleText null.
        titleHolder.titleText = (TextView) findViewById(R.id.title_tv1);
    }

    /**
     * Does nothing here, so views that use this activity as their listener only react if a
     * subclass overrides this method.
     */
    @Override
    public void onClick(View v) {

    }

    public static class TitleHolder {
        public TextView titleText;
    }
}
