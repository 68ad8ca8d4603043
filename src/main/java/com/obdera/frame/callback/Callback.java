/*
 * Adds cancel and failure events to DataCallback. Its defaults send onError to onFailure and
 * onCallback to onSuccess and make onStart do nothing, so implementers supply onSuccess, onCancel
 * and onFailure.
 */
package com.obdera.frame.callback;

/**
 * 带取消的回调；也可当 DataCallback 用（onError 转给 onFailure）
 */
public interface Callback<T> extends DataCallback<T> {

    void onCancel();

    void onFailure(String message);

    /**
     * 事件回调，默认当作成功
     */
    default void onCallback(T data) {
        onSuccess(data);
    }

    @Override
    default void onError(String msg) {
        onFailure(msg);
    }

    @Override
    default void onStart() {
    }
}
