/*
 * Forwards voice catalogue, search, payment-check and order calls to the shared VoiceRequest
 * singleton and hands the results back through callbacks. Each method reads a path, mostly from
 * PayConfig, and builds an Observable with VoiceRequest. It subscribes on the RxJava io scheduler
 * and observes on the Android main thread. Successes reach callback.onSuccess as the JsonObject
 * received, and failures reach callback.onFailure as stack-trace text. Every method returns the
 * Disposable at once, the callback runs later, and disposing first keeps it from running.
 */
package org.norletra.api.impl;

import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;

import org.norletra.api.VoiceApi;
import org.norletra.request.VoiceRequest;

/**
 * Each method passes its own requestId to VoiceRequest.getInstance, but only the call that creates
 * the singleton uses it. If listBanners runs first, the instance is built with 13, and a later
 * listVoiceCells passing 9 gets that same instance. The stored context likewise matters only in
 * that first call.
 */
public class VoiceApiImpl implements VoiceApi<JsonObject> {
    /**
     * Set once in the constructor and read only as the context argument of
     * VoiceRequest.getInstance. A null given to the constructor is passed on as is.
     */
    Context context=null;

    public VoiceApiImpl(Context context) {
        this.context = context;
    }

    /**
     * typeId, pageNo and pageSize go to the server unchanged, with no range check here, so zero or
     * negative paging values are sent as given. The method returns before the request runs,
     * because subscribeOn moves the work to the io scheduler.
     */
    @Override
    public Disposable listVoiceCells(int typeId, int pageNo, int pageSize, final RequestCallback<JsonObject> callback) {
        // The path is read from PayConfig on every call rather than stored in this class.
        return VoiceRequest.getInstance(context,9)
                .listVoiceCells(PayConfig.getInstance().getVoiceCellUrl(),typeId, pageNo,pageSize)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
                       // Runs on the main thread because of observeOn, once for each JsonObject
                       // the Observable emits.
                       @Override
                       public void accept(JsonObject s) throws Exception {
                           callback.onSuccess(s);
                       }
                   },

                        new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Failures never reach the caller as exceptions. The stack trace
                                // text goes to the same callback as a successful JsonObject.
                                callback.onFailure(Log.getStackTraceString(e));
                            }
                        });
    }

    /**
     * Same paging pass-through as listVoiceCells, but with no type filter.
     */
    @Override
    public Disposable listCategories(int pageNo, int pageSize,final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,14)
                .listCategories(PayConfig.getInstance().getCategoryUrl(),pageNo, pageSize)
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
                                // Called on the main thread, like onSuccess, so the caller gets
                                // both outcomes on one thread and need not switch threads itself.
                                callback.onFailure(Log.getStackTraceString(e));
                            }
                        });
    }

    /**
     * type is passed as v_type and reaches the server through service.listVoices inside
     * VoiceRequest.checkVoicePay.
     */
    @Override
    public Disposable checkVoicePay(int type, final RequestCallback<JsonObject> callback) {
        // Unlike the other calls here, this path is a fixed string instead of a value from
        // PayConfig.
        return VoiceRequest.getInstance(context,3)
                .checkVoicePay("voice/voiceType/checkPay",type)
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
                                // Once the returned Disposable is disposed, neither this handler
                                // nor onSuccess runs, so a caller that disposes early gets no
                                // callback at all.
                                callback.onFailure(Log.getStackTraceString(e));
                            }
                        });
    }

    /**
     * The five order values go to VoiceRequest.fetchVoiceWithPrice, which puts them ahead of the
     * shared fields in service.createPrepayOrder. None is checked here: a null email or reward, or
     * a zero or negative price, is sent as given.
     */
    @Override
    public Disposable fetchVoiceWithPrice(int type, String v_name, float price, String email, String reward, final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,2)
                .fetchVoiceWithPrice(PayConfig.getInstance().getRenewOrderUrl(),type, v_name,price,email,reward)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<JsonObject>() {
                       @Override
                       public void accept(JsonObject s) throws Exception {
                           // The reply is not inspected here, so any JsonObject the request emits
                           // counts as success, whatever its content says.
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

    /**
     * Takes no input from the caller. The request carries only the config path and the shared
     * fields that VoiceRequest adds.
     */
    @Override
    public Disposable fetchVoiceList(final RequestCallback<JsonObject> callback) {
        // This goes through VoiceRequest.listVoiceTypes, which calls CatalogApi.getConfig.
        return VoiceRequest.getInstance(context,17)
                .listVoiceTypes(PayConfig.getInstance().getConfigUrl())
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

    /**
     * keyword is neither trimmed nor checked, so an empty or null keyword goes to the server as
     * given. VoiceRequest.search places it last, after sign.
     */
    @Override
    public Disposable search(String keyword,final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,12)
                .search(PayConfig.getInstance().getSearchUrl(),keyword)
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

    /**
     * categoryId, pageNo and pageSize pass through unchanged to VoiceRequest.listPacksByCategory.
     * That method sends them after sign, the same layout listVoiceCells uses for typeId.
     */
    @Override
    public Disposable listPacksByCategory(int categoryId,int pageNo,int pageSize,final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,15)
                .listPacksByCategory(PayConfig.getInstance().getVoicePackUrl(),categoryId,pageNo,pageSize)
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

    /**
     * Pages through the store packs with no filter, forwarding pageNo and pageSize without checks.
     */
    @Override
    public Disposable listStorePacks(int pageNo, int pageSize,final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,8)
                .listStorePacks(PayConfig.getInstance().getVoiceStoreUrl(),pageNo, pageSize)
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

    /**
     * This method, fetchVoiceWithPrice and updateVoiceWithPrice take the same five order values
     * and all pass 2 as requestId. They differ only in the PayConfig path and the VoiceRequest
     * method used. Which VoiceRequest method each one reaches is set by the call in its body, not
     * by its name.
     */
    @Override
    public Disposable submitVoiceWithPrice(int type, String v_name, float price, String email, String reward,final RequestCallback<JsonObject> callback) {
        // This sends through VoiceRequest.updateVoiceWithPrice (createWechatOrder), with the path
        // from PayConfig.getQqOrderUrl().
        return VoiceRequest.getInstance(context,2)
                .updateVoiceWithPrice(PayConfig.getInstance().getQqOrderUrl(),type, v_name,price,email,reward)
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

    /**
     * Only the callback is taken; the request carries the PayConfig path and the fields
     * VoiceRequest adds.
     */
    @Override
    public Disposable listBanners(final RequestCallback<JsonObject> callback) {
        return VoiceRequest.getInstance(context,13)
                .listBanners(PayConfig.getInstance().getBannerUrl())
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

    /**
     * Same five values and requestId 2 as submitVoiceWithPrice, forwarded in order without checks.
     */
    @Override
    public Disposable updateVoiceWithPrice(int type, String v_name, float price, String email, String reward,final RequestCallback<JsonObject> callback) {
        // This sends through VoiceRequest.submitVoiceWithPrice (createOrder), with the path from
        // PayConfig.getCreateOrderUrl().
        return VoiceRequest.getInstance(context,2)
                .submitVoiceWithPrice(PayConfig.getInstance().getCreateOrderUrl(),type, v_name,price,email,reward)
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
