/*
 * Contract for creating a bill from a number, body and detail; the reply arrives via callback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface BillCreator<T> {

    Disposable createBill(String billNo, String body, String detail, RequestCallback<T> callback);
}
