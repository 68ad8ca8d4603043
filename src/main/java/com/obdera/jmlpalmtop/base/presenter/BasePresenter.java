package com.obdera.jmlpalmtop.base.presenter;

import com.obdera.jmlpalmtop.base.view.view.BaseView;

/**
 * MVP 中的 P：界面创建或恢复时 attachView，销毁时 detachView
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
