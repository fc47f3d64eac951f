/*
 * Contract for creating a prepay order for a system id and float amount; the reply arrives through
 * the callback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface PrepayCreator<T> {

    Disposable createPrepayOrder(String systemId, float amount, String body, String detail, RequestCallback<T> callback);
}
