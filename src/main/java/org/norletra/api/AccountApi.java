package org.norletra.api;

import a.a.b.b_2;

import com.android.a.a.a.d_2;

/**
 * Implementations send both the response and any failure text to the callback.
 */
public interface AccountApi<T> {
    b_2 fetchAccount(final String wx_name,final String wx_id,final d_2<T> callback);

}
