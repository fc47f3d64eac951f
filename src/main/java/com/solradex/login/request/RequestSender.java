/*
 * Sends one third-party sign-in to the server; the reply type T is chosen by the implementation.
 */
package com.solradex.login.request;

import com.android.sdk.core.common.RequestCallback;
import com.solradex.login.UserInfo;

/**
 * Sends a third-party sign-in to the server's login; the callback gets the server's reply.
 */
public interface RequestSender<T> {

    void send(String platform, UserInfo info, RequestCallback<T> callback);
}
