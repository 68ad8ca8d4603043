/*
 * Completion callback without a result: onSuccess with nothing, or onError with the Throwable that
 * failed.
 */
package com.obdera.frame.callback;

/**
 * 请求完成的回调，结果由请求自身取得
 */
public interface RequestCallback {
    void onSuccess();

    void onError(Throwable throwable);
}
