/*
 * Callback through which a login reports its start, a failure with a message, or success.
 */
package com.solradex.login;

public interface LoginCallback {
    void onStart();

    void onFail(String message);

    void onSuccess();
}
