/*
 * Contract for creating a payment from a bill number, float amount, body and detail, answered via
 * callback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface PaymentCreator<T> {

    Disposable createPayment(String billNo, float amount, String body, String detail, RequestCallback<T> callback);
}
