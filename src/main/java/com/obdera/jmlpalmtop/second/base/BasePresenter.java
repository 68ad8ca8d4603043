package com.obdera.jmlpalmtop.second.base;

/**
 * 界面的 Presenter：subscribe 开始，unsubscribe 取消还在进行的请求
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
