/*
 * Reports a data load through onStart, onSuccess with the result, or onError with a message.
 */
package com.obdera.frame.callback;

/**
 * 取数据的回调
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(String msg);

    void onStart();
}
