/*
 * Sends the two evaluation requests through the shared EvalRequest singleton. Each method builds
 * an Observable for a fixed path and runs it on the RxJava io scheduler. The JsonObject or the
 * failure text then goes to the callback on the Android main thread. The method returns the
 * Disposable at once, before any callback runs.
 */
package org.norletra.api.impl;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.RequestCallback;

import org.norletra.api.EvalApi;
import org.norletra.request.EvalRequest;

/**
 * Every failure reaches the callback as Log.getStackTraceString text, never as a thrown exception,
 * so callbacks must handle both a JsonObject and a String.
 */
public class EvalApiImpl implements EvalApi<JsonObject> {
    /**
     * Set once in the constructor and read only as the context argument of
     * EvalRequest.getInstance, so it has no effect once the singleton exists.
     */
    Context context=null;

    public EvalApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public Disposable getEvalOptions(final RequestCallback<JsonObject> callback) {
        // The 10 and this context are used only if this call creates the EvalRequest singleton.
        // Otherwise the instance that already exists is reused, whatever id or context is passed.
        return EvalRequest.getInstance(context,10)
                .fetchEvalOptions("eval/listEvalOption")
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

    @Override
    public Disposable updateEvalPush(boolean pushFlag,int option,final RequestCallback<JsonObject> callback) {
        // Unlike VoiceApiImpl, both paths here are fixed strings rather than PayConfig values, and
        // pushFlag and option are forwarded without checks.
        return EvalRequest.getInstance(context,10)
                .updateEvalPush("eval/updateEvalPush",pushFlag,option)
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
