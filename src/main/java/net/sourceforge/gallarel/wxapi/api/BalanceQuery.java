/*
 * Contract for an asynchronous balance lookup; the result of type T arrives through
 * RequestCallback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface BalanceQuery<T> {

    Disposable queryBalance(RequestCallback<T> callback);
}
