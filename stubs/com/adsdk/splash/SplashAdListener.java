// Stand-in for the splash-ad SDK's listener (com.adsdk.splash; the SDK is not rebuilt).
package com.adsdk.splash;

public interface SplashAdListener {
    void onNoAd(int code);
}
