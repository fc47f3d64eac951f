/*
 * Submits a prepay id and order number through the shared PayService to the pay status address
 * from PayConfig. The request runs on an RxJava io thread, and the RequestCallback is called on
 * the Android main thread.
 */
package net.sourceforge.gallarel.request.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;

import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.request.PrepayRequester;

public class PrepayRequesterImpl implements PrepayRequester<JsonObject> {

    Context context;

    public PrepayRequesterImpl(Context context) {
        this.context = context;
    }

    @Override
    public io.reactivex.disposables.Disposable requestPrepay(String productId, String outTradeNo,
                               String appId, final RequestCallback<JsonObject> cd) {
        // The productId argument is sent as prepay_id and outTradeNo as out_trade_no. The returned
        // Disposable cancels the request and both callbacks.
        return PayService.getInstance(context, 3).submitPrepay(PayConfig.getInstance().getQqPayStatusUrl(),
                productId, outTradeNo, appId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject s) throws Exception {
                cd.onSuccess(s);
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                // A failure is passed on as stack trace text built by Log.getStackTraceString.
                cd.onFailure(Log.getStackTraceString(t));
            }
        });
    }

}
