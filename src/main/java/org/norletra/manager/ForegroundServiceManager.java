/*
 * Persists an on/off flag for the notification service and starts or stops ForegroundService to
 * match it. setEnabled writes the flag and applies it at once, refresh re-applies the saved flag,
 * and isEnabled reads it, defaulting to off. A single lazily created instance holds the
 * application context.
 */
package org.norletra.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.android.lib.common.util.PrefsUtil;

import org.norletra.AppApplication;
import org.norletra.services.ForegroundService;

public class ForegroundServiceManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile ForegroundServiceManager instance;
    private Context context;

    private ForegroundServiceManager() {
        this.context = AppApplication.getAppContext();
    }

    /**
     * Double-checked locking on the volatile field creates only one instance, even when threads
     * race on first use.
     */
    public static ForegroundServiceManager getInstance() {
        if (instance == null) {
            synchronized (ForegroundServiceManager.class) {
                if (instance == null) {
                    instance = new ForegroundServiceManager();
                }
            }
        }
        return instance;
    }

    private void startForegroundService() {
        Intent intent = new Intent(context, ForegroundService.class);
        context.startService(intent);
    }

    private void stopForegroundService() {
        Intent intent = new Intent(context, ForegroundService.class);
        context.stopService(intent);
    }

    public void setEnabled(boolean isOpen) {
        PrefsUtil.put(context, "SP_NOTIFICATION", "SP_KEY_IS_OPEN", isOpen);
        if (isOpen) {
            startForegroundService();
        } else {
            stopForegroundService();
        }
    }

    /**
     * With nothing saved the flag reads false, so refresh then stops the service. Calling it again
     * while enabled requests a start again.
     */
    public void refresh() {
        if (isEnabled()) {
            startForegroundService();
        } else {
            stopForegroundService();
        }
    }

    public boolean isEnabled() {
        return (boolean) PrefsUtil.get(context, "SP_NOTIFICATION", "SP_KEY_IS_OPEN", false);
    }
}
