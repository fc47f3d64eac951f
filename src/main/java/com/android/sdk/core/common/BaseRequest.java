/*
 * Base for server calls: the constructor collects the device fields once from DeviceInfo and
 * Build, derives the sign, and builds a Retrofit service with a 15-second OkHttp client, Gson
 * converters and RxJava2 call adapters. Subclasses read the protected fields to fill request
 * parameters and call through service; only the open id is read again per request.
 */
package com.android.sdk.core.common;

import android.content.Context;
import android.os.Build;

import com.android.common.core.util.SessionManager;
import com.android.lib.common.util.DeviceInfo;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import app.gson.converter.GsonConverterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base of the request classes: builds the Retrofit service of the given interface on the server's
 * base URL, and holds the device fields that every request sends.
 */
public class BaseRequest<T> {

    /**
     * Every request reports this fixed value as channelId.
     */
    private static final String CHANNEL = "official";

    protected T service;
    protected String imei;
    protected String versionCode;
    protected String channelId;
    /**
     * The requestId each subclass passes to the constructor, as text.
     */
    protected String fromId;
    protected String packageName;
    protected String network;
    protected String imsi;
    protected String carrierId;
    protected String macAddress;
    protected String brand;
    protected String model;
    protected String asdk;
    protected String uuid;
    protected String sign;

    private final Context context;

    protected BaseRequest(Context context, Class<T> apiClass, int requestId) {
        // The application context is kept, so a request object does not hold on to an Activity.
        this.context = context.getApplicationContext();
        DeviceInfo info = DeviceInfo.getInstance(context);
        imei = info.getImei();
        versionCode = info.getVersionCode();
        channelId = CHANNEL;
        fromId = String.valueOf(requestId);
        packageName = context.getPackageName();
        network = info.getNetwork();
        imsi = info.getImsi();
        carrierId = info.getCarrierId();
        macAddress = info.getMacAddress();
        brand = Build.BRAND;
        model = Build.MODEL;
        asdk = String.valueOf(Build.VERSION.SDK_INT);
        uuid = info.getUuid();
        // Hex MD5 of the three values joined with no separator; for example package a.b, version 3
        // and uuid u hash the text "a.b3u".
        sign = md5(packageName + versionCode + uuid);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit accepts the base URL only when it ends in "/"; the URL a call passes through
        // @Url replaces it.
        service = new Retrofit.Builder()
                .baseUrl(PayConfig.getInstance().getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(apiClass);
    }

    /**
     * The id of the saved session, read at each request so that a login in between is sent.
     */
    protected String getOpenId() {
        return SessionManager.getInstance(context).getSessionId();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the digest positive, and %032x pads with zeros, so a digest whose
            // first byte is 0 still gives 32 lower-case hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so this empty fallback
            // is not expected to be reached.
            return "";
        }
    }
}
