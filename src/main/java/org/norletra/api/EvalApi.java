package org.norletra.api;

import a.a.b.b_2;

import com.android.a.a.a.d_2;

/**
 * Implementations return a b_2 for each request and send both the response and any failure to the
 * callback.
 */
public interface EvalApi<T> {
    b_2 getEvalOptions(final d_2<T> callback);
    b_2 updateEvalPush(boolean pushFlag,int option,final d_2<T> callback);

}
