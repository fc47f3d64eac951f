package org.norletra.api.impl;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;

import org.norletra.api.AccountApi;
import org.norletra.request.AccountRequest;

/**
 * This implements the raw AccountApi, so the callback is an untyped RequestCallback and the compiler does not
 * check what it is given.
 */
public class AccountApiImpl implements AccountApi {
    Context context=null;

    public AccountApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public Disposable submitFeedback(String content, String contact, final RequestCallback callback) {
        // The 6 only applies if this call creates the AccountRequest singleton. The path comes
        // from PayConfig.getFeedbackUrl() on each call.
        return AccountRequest.getInstance(context,6).submitFeedback(PayConfig.getInstance().getFeedbackUrl(),content,contact)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
                       @Override
                       public void accept(JsonObject s) throws Exception {
                           callback.onSuccess(s);
                       }
                   },

                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                callback.onFailure(Log.getStackTraceString(e));
                            }
                        });
    }
}
