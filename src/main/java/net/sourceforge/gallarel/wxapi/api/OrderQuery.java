/*
 * Contract for querying an order by prepay id and bill number, reporting through a callback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface OrderQuery<T> {

    Disposable queryOrder(String prepayId, String billNo, RequestCallback<T> callback);
}
