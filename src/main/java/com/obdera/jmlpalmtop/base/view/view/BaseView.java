package com.obdera.jmlpalmtop.base.view.view;

/**
 * MVP 中的界面（V），由 BasePresenter 持有
 */
public interface BaseView {
}
