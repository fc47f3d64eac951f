// Stand-in for the splash-ad SDK (com.adsdk.splash; the SDK is not rebuilt). There is never an ad:
// right after it is created it tells the listener onNoAd(0) on the main thread.
package com.adsdk.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    final SplashAdListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAd(0);
            }
        });
    }
}
