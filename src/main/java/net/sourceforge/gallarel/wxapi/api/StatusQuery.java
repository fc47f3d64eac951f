/*
 * Contract for querying a bill's status by bill number, answered through a callback.
 */
package net.sourceforge.gallarel.wxapi.api;

import io.reactivex.disposables.Disposable;
import com.android.sdk.core.common.RequestCallback;

public interface StatusQuery<T> {

    Disposable queryStatus(String billNo, RequestCallback<T> callback);
}
