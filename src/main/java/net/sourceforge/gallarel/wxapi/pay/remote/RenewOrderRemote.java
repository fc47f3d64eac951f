/*
 * Creates a prepay order by sending type, cost, description and info to PayConfig's renew-order
 * URL via PayService.createPayOrder. The request subscribes on the io scheduler, and the callback
 * runs on the Android main thread with either the raw JSON or a stack-trace string.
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
import net.sourceforge.gallarel.wxapi.api.PrepayCreator;

public class RenewOrderRemote implements PrepayCreator<JsonObject> {

    Context context;

    public RenewOrderRemote(Context context) {
        this.context = context;
    }

    @Override
    public Disposable createPrepayOrder(String type, float cost, String description, String info, final RequestCallback<JsonObject> callback) {
        // cost is passed through as a float, with no rounding or range check at this level.
        return PayService.getInstance(context, 2).createPayOrder(PayConfig.getInstance().getRenewOrderUrl(), type, cost, description, info)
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
                        // Log.getStackTraceString turns the Throwable into text, so the callback
                        // cannot inspect the exception type.
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
