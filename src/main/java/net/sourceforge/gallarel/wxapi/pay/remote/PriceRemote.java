/*
 * Requests price data for a token from PayConfig's price URL via PayService.fetchOrderWithRefer,
 * and logs that URL first. The call runs on the io scheduler. The unfiltered JSON response, or a
 * stack-trace string, is handed to the callback on the Android main thread. If the callback is
 * null, the request still runs, but its outcome is dropped.
 */
package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.util.LogUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.StatusQuery;

public class PriceRemote implements StatusQuery<JsonObject> {

    Context context;

    public PriceRemote(Context context) {
        this.context = context;
    }

    @Override
    public Disposable queryStatus(final String token, final RequestCallback<JsonObject> callback) {
        // Debug log under the pay_getprice tag; the URL is read from PayConfig again for the
        // request itself.
        LogUtil.d("pay_getprice", "getprice url: " + PayConfig.getInstance().getPriceUrl());

        return PayService.getInstance(context, 4).fetchOrderWithRefer(PayConfig.getInstance().getPriceUrl(), token)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) throws Exception {
                        // Both consumers check the final callback, so passing null is allowed
                        // here, unlike in the other request methods.
                        if(callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable response) throws Exception {
                        if(callback != null) {
                            callback.onFailure(Log.getStackTraceString(response));
                        }
                    }
                });
    }
}
