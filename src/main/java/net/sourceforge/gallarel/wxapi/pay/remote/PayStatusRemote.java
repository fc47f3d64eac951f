/*
 * Sends app_os, token and gift to PayConfig's pay-status URL through PayService.queryOrderStatus,
 * running the request on the io scheduler and reporting on the Android main thread. The raw JSON
 * response goes to onSuccess without any check of its content, and any error goes to onFailure as
 * a stack-trace string.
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
import net.sourceforge.gallarel.wxapi.api.BillCreator;

public class PayStatusRemote implements BillCreator<JsonObject>{

    Context context;

    public PayStatusRemote(Context context) {
        this.context = context;
    }

    @Override
    public Disposable createBill(String app_os, String token, String gift, final RequestCallback<JsonObject> callback) {
        // callback must be non-null, because both consumers use it without a check when the result
        // or error arrives.
        return PayService.getInstance(context, 3).queryOrderStatus(PayConfig.getInstance().getPayStatusUrl(), app_os, token, gift)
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
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
