/*
 * A callback pair: successCallBack receives the typed result, and failCallBack signals failure
 * without details.
 */
package com.obdera.jmlpalmtop.phone.controller;

/**
 * 登录控制器的请求结果回调
 */
public interface ResultCallback<T> {

    void successCallBack(T result);

    void failCallBack();
}
