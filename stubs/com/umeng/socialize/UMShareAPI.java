// Stand-in for Umeng's sign-in API (com.umeng.socialize; the service is not rebuilt). Both
// platforms count as installed. getPlatformInfo signs in a user whose id and name are made from the
// platform and this device (its ANDROID_ID, else its model) and remembers the platform as
// authorised (in the preferences file "umeng_stub"); deleteOauth forgets it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_stub", Context.MODE_PRIVATE);
    }

    /**
     * Always true in this stub, unlike Umeng, which checks whether the platform's app is installed
     * on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return prefs().getBoolean(platform.name(), false);
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null || device.isEmpty()) {
            device = Build.MODEL;
        }
        String id = platform.name().toLowerCase() + "_" + device;
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("accessToken", "token_" + id);
        data.put("refreshToken", "refresh_" + id);
        data.put("expiration", String.valueOf(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        data.put("name", platform.name() + " " + Build.MODEL);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                prefs().edit().putBoolean(platform.name(), true).apply();
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                prefs().edit().remove(platform.name()).apply();
                listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * Empty in this stub, unlike Umeng, which passes the platform app's result on to the waiting
     * listener here; this stub posts its answers straight to the listener instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
