/*
 * Process-wide singleton that starts and stops the float window service and forwards voice events
 * to a service binder. startFloatWindow and stopFloatWindow flip the running flag with
 * compareAndSet, so repeated or concurrent calls run their body only once each. A start registers
 * this object with VoiceUtils, starts FloatMonkService and sets a preference flag; a stop reverses
 * all three and notifies FloatWindowHelper. While registered, each VoiceListener callback is
 * passed on to the binder, and a separate use time is kept in preferences.
 */
package org.norletra.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.PreferenceManager;

import com.android.sdk.core.util.LogUtil;
import com.android.lib.common.util.PrefsUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.norletra.floatwindow.permission.FloatWindowHelper;
import org.norletra.floatwindow.service.FloatMonkService;
import org.norletra.util.VoiceUtils;

public class FloatWindowController implements VoiceUtils.VoiceListener {

    private static final String TAG = FloatWindowController.class.getSimpleName();

    /**
     * True between a successful start and its matching stop; it guards against a double start or a
     * double stop.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private boolean visible = false;

    /**
     * Created together with the controller and not reassigned in this class, so every callback
     * reaches this same binder.
     */
    private FloatMonkService.ServiceBinder binder = new FloatMonkService.ServiceBinder();


    private FloatWindowController() {

    }

    public static FloatWindowController getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private void registerListener(Context context) {
        VoiceUtils.addListener(this);
    }

    private void unregisterListener(Context context) {
        VoiceUtils.removeListener(this);
    }

    public void startFloatWindow(Context context) {
        // A null context is ignored without touching the flag, so a later call can still start the
        // service.
        if (context != null && running.compareAndSet(false, true)) {
            registerListener(context);
            Intent service = new Intent(context, FloatMonkService.class);
            context.startService(service);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putBoolean("key_is_last_visit", true).apply();

        }
    }

    public void saveFloatUseTime(Context context, long usetime) {
        // Stored under a fixed preference file and key, which getFloatUseTime reads back.
        PrefsUtil.put(context, "SP_FLOAT", "F_USE", usetime);
    }

    /**
     * The use time stored by saveFloatUseTime, 0 before the first save.
     */
    public long getFloatUseTime(Context context) {
        return (Long) PrefsUtil.get(context, "SP_FLOAT", "F_USE", 0L);
    }

    public void stopFloatWindow(Context context) {
        if (running.compareAndSet(true, false)) {
            unregisterListener(context);
            Intent service = new Intent(context, FloatMonkService.class);
            context.stopService(service);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().remove("key_is_last_visit").apply();
            FloatWindowHelper.getInstance().notifyClose();
        }
    }

    public boolean isRunning() {
        return running.get();
    }


    @Override
    public void onRecordStop() {
        if (binder != null) {
            binder.onRecordStop();
        }
    }

    @Override
    public void onPlaybackStart() {
        if (binder != null) {
            binder.onPlaybackStart();
        }
    }

    @Override
    public void onPlaybackStop() {
        if (binder != null) {
            binder.onPlaybackStop();
        }
    }

    @Override
    public void onRecordError() {
        if (binder != null) {
            binder.onRecordError();
        }
    }

    @Override
    public void onPlaybackError() {
        if (binder != null) {
            binder.onPlaybackError();
        }
    }

    @Override
    public void onRecordStart() {
        LogUtil.d(TAG, "== FloatWindowController >> onRecordStart ==");
        if (binder != null) {
            LogUtil.d(TAG, "== binder != null ==");
            binder.onRecordStart();
        }
    }


    /**
     * Holder-class initialisation creates the instance on the first getInstance call, and JVM
     * class-init rules make that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final FloatWindowController INSTANCE = new FloatWindowController();
    }

}
