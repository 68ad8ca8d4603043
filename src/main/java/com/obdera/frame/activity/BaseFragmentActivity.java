package com.obdera.frame.activity;

/**
 * 装 Fragment 的页面基类：布局由 setContentLayout 给出（在 BaseActivity 的钩子 initContentView 里调用），
 * 其余钩子（initData、initViews、initListeners、loadData、release ...）同 BaseActivity
 */
public class BaseFragmentActivity extends BaseActivity {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void initContentView() {
        setContentLayout();
    }

    protected void setContentLayout() {
    }
}
