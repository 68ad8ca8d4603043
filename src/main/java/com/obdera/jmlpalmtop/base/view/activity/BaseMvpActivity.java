/*
 * MVP base for MyBaseActivity: it creates the presenter in initData and attaches this activity as
 * its view, reattaches on every resume and detaches on destroy. Subclasses must implement V, and
 * because MyBaseActivity calls initViews before initData, the presenter is still null inside
 * initViews.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import com.obdera.frame.tool.ActivityTool;
import com.obdera.jmlpalmtop.base.presenter.BasePresenter;
import com.obdera.jmlpalmtop.base.view.view.BaseView;

/**
 * P和V有一个基类接口
 */
public abstract class BaseMvpActivity<P extends BasePresenter, V extends BaseView>
        extends MyBaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void initData() {
        super.initData();
        ActivityTool.init(this);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
