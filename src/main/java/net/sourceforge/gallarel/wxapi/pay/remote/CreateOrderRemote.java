/*
 * Sends a create-order request through a shared PayService instance to the URL from PayConfig,
 * passing the product id, original price, purchase price string and extra info unchanged. The
 * request runs on the RxJava io scheduler, and its single result or error is delivered on the
 * Android main thread to the caller's RequestCallback.
 */
package net.sourceforge.gallarel.wxapi.pay.remote;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;
import com.android.sdk.core.common.PayConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import net.sourceforge.gallarel.pay2.PayService;
import net.sourceforge.gallarel.wxapi.api.PaymentCreator;

/**
 * Submits a new order to the configured create-order URL and hands the result to a RequestCallback.
 */
public class CreateOrderRemote implements PaymentCreator<JsonObject>{

    /**
     * Used only to obtain the PayService instance on each call.
     */
    Context context;

    public CreateOrderRemote(Context context) {
        this.context = context;
    }

    @Override
    public Disposable createPayment(String pid, float orig_price, String price_buy, String info_append, final RequestCallback<JsonObject> callback) {
        // The returned Disposable lets the caller cancel; once it is disposed, neither callback
        // method runs.
        return PayService.getInstance(context, 2).submitOrder(PayConfig.getInstance().getCreateOrderUrl(), pid, orig_price, price_buy, info_append)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) throws Exception {
                        callback.onSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable response) throws Exception {
                        // Errors reach the callback as a full stack-trace string rather than as
                        // the Throwable itself.
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
