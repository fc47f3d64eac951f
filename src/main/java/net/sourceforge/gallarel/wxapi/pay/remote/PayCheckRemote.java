/*
 * Fetches the pay-check record from PayConfig's URL on the io scheduler and judges it on the
 * Android main thread before calling back. The response counts as success only when its integer
 * "ret" is 0 and the nested "result" object has "flag" true or, failing that, "hasBuyVoice" true.
 * Success passes the whole response to the callback, not just "result".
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
import net.sourceforge.gallarel.wxapi.api.BalanceQuery;

public class PayCheckRemote implements BalanceQuery<JsonObject> {

    Context context;

    public PayCheckRemote(Context context) {
        this.context = context;
    }

    @Override
    public Disposable queryBalance(final RequestCallback<JsonObject> callback) {
        // fetchOrder is given only the URL, so this query carries no caller-supplied parameters.
        return PayService.getInstance(context, 5).fetchOrder(PayConfig.getInstance().getPayCheckUrl())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) throws Exception {
                        // getAsInt and getAsBoolean throw if a field is absent or of another type;
                        // RxJava then routes that exception to the error consumer below, so the
                        // callback gets a stack trace instead of one of the fixed messages.
                        int ret = response.get("ret").getAsInt();
                        if (ret == 0) {
                            JsonObject result = response.get("result").getAsJsonObject();
                            // Example: ret 0, flag false and hasBuyVoice true still succeeds,
                            // while both flags false ends in the no-record message.
                            if (result != null && result.get("flag").getAsBoolean()) {
                                callback.onSuccess(response);
                            } else if (result != null && result.get("hasBuyVoice").getAsBoolean()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailure("没有支付记录或授权已到期");
                            }
                        } else {
                            // Every nonzero ret maps to the same parameter-error message.
                            callback.onFailure("参数错误");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable response) throws Exception {
                        callback.onFailure(Log.getStackTraceString(response));
                    }
                });
    }
}
