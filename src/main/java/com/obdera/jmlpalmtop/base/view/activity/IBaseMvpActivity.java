/*
 * MVP base for IBaseActivity: the presenter is created and attached in initPresenter, so it exists
 * before initListeners and initViews but not during initData. It is reattached on each resume and
 * detached on destroy; subclasses must implement V.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import com.obdera.frame.tool.ActivityTool;
import com.obdera.jmlpalmtop.base.presenter.BasePresenter;
import com.obdera.jmlpalmtop.base.view.view.BaseView;

/**
 * P和V有一个基类接口
 */
public abstract class IBaseMvpActivity<P extends BasePresenter, V extends BaseView> extends IBaseActivity {
    protected P presenter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        ActivityTool.init(this);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }


    protected abstract P createPresenter();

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
