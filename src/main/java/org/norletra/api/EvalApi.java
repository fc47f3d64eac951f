package org.norletra.api;

import io.reactivex.disposables.Disposable;

import com.android.sdk.core.common.RequestCallback;

/**
 * Implementations return a Disposable for each request and send both the response and any failure to the
 * callback.
 */
public interface EvalApi<T> {
    Disposable getEvalOptions(final RequestCallback<T> callback);
    Disposable updateEvalPush(boolean pushFlag,int option,final RequestCallback<T> callback);

}
