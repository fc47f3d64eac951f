/*
 * Application subclass that keeps the application Context in a static field and starts the
 * app-wide services once per process, in onCreate.
 */
package org.norletra;

import android.app.Application;
import android.content.Context;

import com.android.lib.common.util.DeviceInfo;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;
import org.norletra.manager.LoginStateManager;
import org.norletra.pay.VipManager;
import org.norletra.stats.Analytics;

public class AppApplication extends Application {

    /**
     * Set in onCreate, so getAppContext returns null until the application has been created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The favourite and voice-pack downloads need the downloader bound to the app.
        FileDownloader.setup(this);
        // Events are counted from the start; the stats SDK wants its id first.
        Analytics.init(this, DeviceInfo.getInstance(this).getUuid());
        // A logout clears the cached VIP status (LoginReceiver).
        LoginStateManager.getInstance(this);
        // Registered as a subscriber on the default bus; the bus holds the only reference to this
        // instance.
        EventBus.getDefault().register(new VipManager());
    }
}
