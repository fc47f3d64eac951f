/*
 * Configuration read once from the app resources: the first getInstance loads the base URL string
 * through AppApplication's context, and every endpoint getter appends a fixed path to it, so all
 * URLs change together with that resource. The pay SDK app ids are returned as constant strings.
 */
package com.android.sdk.core.common;

import org.norletra.AppApplication;
import org.norletra.R;

/**
 * App ids of the pay SDKs and the URL of every server endpoint, all built on the one base URL
 * of the string resource server_base_url.
 */
public class PayConfig {

    private static volatile PayConfig instance;

    private final String baseUrl;

    private PayConfig() {
        // AppApplication's context must be available before the first getInstance; the URL is then
        // fixed for the life of the process.
        baseUrl = AppApplication.getAppContext().getString(R.string.server_base_url);
    }

    public static PayConfig getInstance() {
        if (instance == null) {
            synchronized (PayConfig.class) {
                if (instance == null) {
                    instance = new PayConfig();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    public String getQqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    public String getAlipayAppId() {
        return "YOUR_ALIPAY_APP_ID";
    }

    public String getPriceUrl() {
        // Paths are appended with no separator, so the base URL must end in "/"; a base ending in
        // "api/" gives ".../api/pay/price".
        return baseUrl + "pay/price";
    }

    public String getPayCheckUrl() {
        return baseUrl + "pay/check";
    }

    /**
     * This getter leads to the wechat order path and getCreateOrderUrl to the alipay one, whatever
     * their names suggest.
     */
    public String getRenewOrderUrl() {
        return baseUrl + "pay/wechat/order";
    }

    public String getCreateOrderUrl() {
        return baseUrl + "pay/alipay/order";
    }

    public String getQqOrderUrl() {
        return baseUrl + "pay/qq/order";
    }

    /**
     * The status getters follow the same split: this one and getQqPayStatusUrl check wechat and
     * qq, getQueryOrderUrl checks alipay.
     */
    public String getPayStatusUrl() {
        return baseUrl + "pay/wechat/status";
    }

    public String getQqPayStatusUrl() {
        return baseUrl + "pay/qq/status";
    }

    public String getQueryOrderUrl() {
        return baseUrl + "pay/alipay/status";
    }

    public String getFeedbackUrl() {
        return baseUrl + "feedback/submit";
    }

    public String getCategoryUrl() {
        return baseUrl + "voice/category";
    }

    public String getVoicePackUrl() {
        return baseUrl + "voice/pack/list";
    }

    public String getVoiceCellUrl() {
        return baseUrl + "voice/cell/list";
    }

    public String getVoiceStoreUrl() {
        return baseUrl + "voice/store";
    }

    public String getSearchUrl() {
        return baseUrl + "voice/search";
    }

    public String getBannerUrl() {
        return baseUrl + "banner/list";
    }

    public String getConfigUrl() {
        return baseUrl + "app/config";
    }

    public String getLoginUrl() {
        // The path RequestSenderImpl posts its login form to.
        return baseUrl + "user/login";
    }
}
