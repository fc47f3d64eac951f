/*
 * Declares a single call that sends feedback text plus a contact and answers through the callback.
 */
package org.norletra.api;

import io.reactivex.disposables.Disposable;

import com.android.sdk.core.common.RequestCallback;

public interface AccountApi<T> {
    Disposable submitFeedback(final String content,final String contact,final RequestCallback<T> callback);

}
