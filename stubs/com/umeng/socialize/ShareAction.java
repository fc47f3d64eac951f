// Stand-in for Umeng share (com.umeng.socialize; the service is not rebuilt). share() tells the
// callback onStart and then onCancel on the main thread, so nothing unlocked by sharing unlocks.
// Only a test's own call to setShareDone(true) makes it report onResult (the share done) instead.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static boolean shareDone;

    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    /** For tests: true makes every later share report that it was done. */
    public static void setShareDone(boolean done) {
        shareDone = done;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback == null) {
            return;
        }
        final UMShareListener listener = callback;
        final boolean done = shareDone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (done) {
                    listener.onResult(platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }
}
