/*
 * Decides whether the app counts as VIP and reports the answer to an optional callback. It first
 * looks at cached preference entries, either a VIP flag or a trial flag, each paired with a shared
 * timestamp and trusted for seven days. Only when neither is fresh does it ask the server through
 * PayCheckRemote, and it writes the server's answer back to the cache. Reaching VIP also sends a
 * local broadcast once, guarded by a preference flag. A payment event clears the cache and forces
 * a new server check.
 */
package org.norletra.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sdk.core.common.RequestCallback;
import com.android.lib.common.util.PrefsUtil;

import net.sourceforge.gallarel.wxapi.event.PaySuccessEvent;
import net.sourceforge.gallarel.wxapi.pay.remote.PayCheckRemote;

import org.greenrobot.eventbus.Subscribe;
import org.norletra.AppApplication;

/**
 * All state lives in the one preference file named by getPrefsName(). The class has no fields, so
 * separate instances share the same cache.
 */
public class VipManager {
    public static String getPrefsName() {
        return "acde823b2c7d";
    }
    public static String getPrefsAltName() {
        return "acde823b2c7d2";
    }

    /**
     * Removes the VIP flag and the shared timestamp. "acde823b2c7d" + "2" builds the same key that
     * getPrefsAltName() returns, so this undoes what the server-success path writes.
     */
    private void clearCachedVip(Context context) {
        PrefsUtil.remove(context, getPrefsName(), getPrefsName() + "1");
        PrefsUtil.remove(context, getPrefsName(), "acde823b2c7d" + "2");
    }

    /**
     * Removes the trial flag and the shared timestamp. Because the timestamp is shared, a cached
     * VIP flag left behind then reads its time as 0 in checkVip and counts as expired.
     */
    private void clearCachedTrial(Context context) {
        PrefsUtil.remove(context, getPrefsName(), getPrefsName() + "1");
        PrefsUtil.remove(context, getPrefsName(), "acde823b2c7d" + "3");
    }
    /**
     * A missing timestamp reads as 0L, so the difference equals the current epoch time and the
     * entry is expired and removed. Math.abs also treats a stamp up to seven days in the future as
     * fresh. For example, a stamp from 3 days ago gives 259,200,000 ms, which is below
     * 604,800,000, so the result is true.
     */
    private boolean isTrialValid(Context context) {
        boolean isTrial = (Boolean)PrefsUtil.get(context, getPrefsName(), "acde823b2c7d" + "3", false);
        if(isTrial) {
            long lastTime = (long)PrefsUtil.get(context, getPrefsName(), getPrefsName() + "1", 0L);
            // a cached status stays valid for seven days
            if (Math.abs(System.currentTimeMillis() - lastTime) < 7 * 24 * 60 * 60 * 1000L) {
                return true;
            } else {
                PrefsUtil.remove(context, getPrefsName(), getPrefsName() + "1");
                PrefsUtil.remove(context, getPrefsName(), "acde823b2c7d" + "3");
            }
        }
        return false;
    }
    // broadcasts the VIP change only once
    private void notifyVipChanged(Context context) {
        // Nothing in this class removes this flag, clearCachedStatus included, so after the first
        // broadcast later VIP results send none.
        boolean hasNotify = (boolean)PrefsUtil.get(context, getPrefsName(), "a523" + "cde823b2c7d", false);
        if(!hasNotify) {
            PrefsUtil.put(context, getPrefsName(), "a523" + "cde823b2c7d", true);
            // LocalBroadcastManager delivers this only to receivers registered in the app's own
            // process. The intent carries only its action and no extras.
            Intent it = new Intent("e2fc2de5382ed");
            LocalBroadcastManager.getInstance(context).sendBroadcast(it);
        }
    }
    private boolean isOwnPackage(Context context) {
        // For this one fixed package name, checkVip always reports false without reading the cache
        // or calling the server.
        return context.getPackageName().equals("com.yuyinbianshengqi.voice");
    }
    public void clearCachedStatus(Context context) {
        clearCachedVip(context);
        clearCachedTrial(context);
    }
    /**
     * The result screen saw a payment go through: the cached status is dropped and the server is
     * asked again, so only its answer counts.
     */
    @Subscribe
    public void onPaySuccess(PaySuccessEvent event) {
        // An event carries no Context, so the application context is used. Passing a null callback
        // means the result is only cached and broadcast.
        Context context = AppApplication.getAppContext();
        clearCachedStatus(context);
        checkVip(context, null);
    }
    /**
     * onVipResult forwards to onResult. The purchased-voice server path calls onVipResult, so a
     * subclass that overrides it can tell that case apart; other subclasses see the same
     * onResult(true).
     */
    public abstract static class VipCallback {
        public void onVipResult(boolean isVip) {
            onResult(isVip);
        }
        public abstract void onResult(boolean isVip);
    }
    /**
     * The checks run in this order: package name, cached VIP, cached trial, then the server. The
     * first three answer synchronously, and the server answer arrives later through
     * RequestCallback. A null callback is allowed at every step.
     */
    public void checkVip(final Context context, final VipCallback callback) {
        if(isOwnPackage(context)){
            if(callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // The VIP flag is stored under getPrefsAltName(). Its timestamp uses getPrefsName() + "1",
        // the same key the trial path writes.
        boolean isVip = (Boolean)PrefsUtil.get(context, getPrefsName(), getPrefsAltName(), false);
        if(isVip) {
            long lastTime = (long)PrefsUtil.get(context, getPrefsName(), getPrefsName() + "1", 0L);
            if(Math.abs(System.currentTimeMillis() - lastTime) < 7 * 24 * 60 * 60 * 1000L) {
                notifyVipChanged(context);
                if(callback != null) {
                    callback.onResult(true);
                }
                return;
            } else {
                // This removes the shared timestamp as well, so isTrialValid below reads 0L and
                // discards any trial flag too, and the server is asked.
                clearCachedVip(context);
            }
        }
        if(isTrialValid(context)) {
            notifyVipChanged(context);
            if(callback != null) {
                callback.onResult(true);
            }
            return;
        }
        PayCheckRemote remote = new PayCheckRemote(context);
        remote.queryBalance(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                com.google.gson.JsonObject root = (com.google.gson.JsonObject)data;
                // Only ret 0 counts as an answer. Any other value falls through to onResult(false)
                // and leaves the cache untouched.
                if(root.get("ret").getAsInt() == 0) {
                    com.google.gson.JsonObject result = root.get("result").getAsJsonObject();
                    // A true "flag" is cached as VIP with the current time, so the next seven days
                    // are answered from the cache.
                    if(result != null && result.get("flag").getAsBoolean()) {
                        PrefsUtil.put(context, getPrefsName(), getPrefsAltName(), true);
                        long now = System.currentTimeMillis();
                        PrefsUtil.put(context, getPrefsName(), getPrefsName() + "1", now);
                        notifyVipChanged(context);
                        if(callback != null) {
                            callback.onResult(true);
                        }
                        return;
                    }
                    // When flag is false but hasBuyVoice is true, the trial entry is cached
                    // instead. No broadcast is sent here; the next checkVip finds the fresh trial
                    // through isTrialValid and broadcasts then, if it has not already done so.
                    if (result != null && result.get("hasBuyVoice").getAsBoolean()) {
                        PrefsUtil.put(context, getPrefsName(), "acde823b2c7d" + "3", true);
                        long now = System.currentTimeMillis();
                        PrefsUtil.put(context, getPrefsName(), getPrefsName() + "1", now);
                        if(callback != null) {
                            callback.onVipResult(true);
                        }
                        return;
                    }
                }
                if(callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onFailure(String s) {
                if(callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
