package org.norletra.api;

import io.reactivex.disposables.Disposable;

import com.android.sdk.core.common.RequestCallback;

/**
 * Implementations send both the response and any failure text to the callback.
 */
public interface AccountApi<T> {
    Disposable fetchAccount(final String wx_name,final String wx_id,final RequestCallback<T> callback);

}
