/*
 * Logs the user in at the server: send gathers the device fields BaseRequest collected and the
 * sign-in's user fields into a form map, posts it to PayConfig's login URL through the Retrofit
 * LoginApi, and gives the parsed JSON object or the error's stack trace to the callback on the
 * main thread.
 */
package com.solradex.login.request.impl;

import android.content.Context;
import android.util.Log;

import com.android.sdk.core.common.BaseRequest;
import com.android.sdk.core.common.PayConfig;
import com.android.sdk.core.common.RequestCallback;
import com.common.json.JsonResult;
import com.google.gson.JsonObject;
import com.solradex.login.UserInfo;
import com.solradex.login.request.RequestSender;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Posts the platform and the signed-in user's fields, with the device fields, to the server's
 * login and hands the reply on as a JsonResult.
 */
public class RequestSenderImpl extends BaseRequest<RequestSenderImpl.LoginApi> implements RequestSender<JsonResult> {

    public interface LoginApi {
        @FormUrlEncoded
        @POST
        Observable<JsonObject> login(@Url String url, @FieldMap Map<String, String> fields);
    }

    public RequestSenderImpl(Context context) {
        // 6 becomes the fromId field of every login post.
        super(context, LoginApi.class, 6);
    }

    @Override
    public void send(String platform, UserInfo info, final RequestCallback<JsonResult> callback) {
        Map<String, String> fields = new HashMap<>();
        put(fields, "imei", imei);
        put(fields, "versionCode", versionCode);
        put(fields, "channelId", channelId);
        put(fields, "fromId", fromId);
        put(fields, "packageName", packageName);
        put(fields, "network", network);
        put(fields, "imsi", imsi);
        put(fields, "carrierId", carrierId);
        put(fields, "macAddress", macAddress);
        put(fields, "brand", brand);
        put(fields, "model", model);
        put(fields, "asdk", asdk);
        put(fields, "uuid", uuid);
        // The MD5 sign from BaseRequest goes out under the key "s".
        put(fields, "s", sign);
        put(fields, "platform", platform);
        // The UserInfo fields come from the third-party sign-in and are posted as they are.
        put(fields, "uid", info.getUid());
        put(fields, "openid", info.getOpenid());
        put(fields, "accessToken", info.getAccessToken());
        put(fields, "refreshToken", info.getRefreshToken());
        put(fields, "expiration", info.getExpiration());
        put(fields, "name", info.getName());
        put(fields, "gender", info.getGender());
        put(fields, "iconUrl", info.getIconUrl());
        put(fields, "province", info.getProvince());
        put(fields, "city", info.getCity());
        put(fields, "vip", info.getVip());
        put(fields, "level", info.getLevel());
        // The call runs on an io thread and both outcomes arrive on the main thread, so callbacks
        // can touch views.
        service.login(PayConfig.getInstance().getLoginUrl(), fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject response) throws Exception {
                        callback.onSuccess(new JsonResult(response));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Log.getStackTraceString gives an empty string when the cause chain holds
                        // an UnknownHostException, as with no network.
                        callback.onFailure(Log.getStackTraceString(t));
                    }
                });
    }

    /** A field the sign-in left empty is not sent. */
    private static void put(Map<String, String> fields, String key, String value) {
        // Retrofit's @FieldMap throws for a null value, so leaving nulls out keeps the request
        // from failing before it is sent.
        if (value != null) {
            fields.put(key, value);
        }
    }
}
