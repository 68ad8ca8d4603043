/*
 * Callback pair reporting either a parsed result or a bare failure.
 */
package com.obdera.jmlpalmtop.store.net;

public interface ResultCallback<T> {
	void onSuccess(T result);
	void onFailure();
}
