/*
 * Ties MBaseActivity to a presenter: it is created and attached in initViews, after initData and
 * initWidgets, so subclasses overriding initViews must call super first to use it; it is
 * reattached on resume and detached on destroy.
 */
package com.obdera.jmlpalmtop.base.view.activity;

import com.obdera.jmlpalmtop.base.presenter.BasePresenter;
import com.obdera.jmlpalmtop.base.view.view.BaseView;

/**
 * MBaseActivity和MVP的对接类
 */
public abstract class MBaseMvpActivity<P extends BasePresenter, V extends BaseView>
        extends MBaseActivity {
    protected P presenter;

    @Override
    protected void initViews() {
        super.initViews();
        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    /**
     * 创建Presenter
     */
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
