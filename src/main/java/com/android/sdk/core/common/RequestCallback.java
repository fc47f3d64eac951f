/*
 * Implementations get one of two calls per request: onSuccess with the parsed reply or onFailure
 * with the failure text.
 */
package com.android.sdk.core.common;

/**
 * The answer of a server request: the parsed reply, or the text of the failure.
 */
public interface RequestCallback<T> {

    void onSuccess(T t);

    void onFailure(String error);
}
