/*
 * Keeps one of two float windows on screen while the service lives, choosing between
 * FloatWindowManager and SmallFloatWindow from a stored boolean preference. onCreate reads the
 * preference, registers a local-broadcast receiver for the mode-switch action and shows the chosen
 * window. The receiver re-reads the preference and acts only when the value differs from
 * useOldMode: it destroys the current window, flips the flag, then shows the other one. onDestroy
 * unregisters the receiver and destroys the window. The binder forwards voice record and playback
 * events, always to FloatWindowManager whatever the mode.
 */
package org.norletra.floatwindow.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sdk.core.util.LogUtil;
import com.android.lib.common.util.PrefsUtil;

import org.norletra.floatwindow.FloatWindowManager;
import org.norletra.floatwindow.SmallFloatWindow;
import org.norletra.util.VoiceUtils;

public class FloatMonkService extends Service {
    private static final String TAG = FloatMonkService.class.getSimpleName();

    /**
     * Selects which window show and hide act on, so it must still name the visible window whenever
     * hideFloatWindow runs.
     */
    private boolean useOldMode;
    private BroadcastReceiver modeReceiver;
    private ServiceBinder binder;

    public FloatMonkService() {
        // Switches between the old and the new float window when the conversion mode changes
        this.modeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final boolean useOldModeNow = (boolean) PrefsUtil.get(FloatMonkService.this.getApplicationContext(), "cvtmode", "useoldmode", false);
                LogUtil.i(FloatMonkService.TAG, "onReceive n:" + useOldModeNow + ", o:" + FloatMonkService.this.useOldMode);
                if (useOldModeNow != FloatMonkService.this.useOldMode) {
                    // Hiding before flipping the flag matters: switching false to true destroys
                    // SmallFloatWindow and then shows FloatWindowManager, whereas flipping first
                    // would destroy a window that is not shown and leave the small one up.
                    FloatMonkService.this.hideFloatWindow();
                    FloatMonkService.this.useOldMode = useOldModeNow;
                    FloatMonkService.this.showFloatWindow();
                }
            }
        };
    }

    private void showFloatWindow() {
        if (this.useOldMode) {
            FloatWindowManager.show(this);
        } else {
            SmallFloatWindow.show(this);
        }
    }

    private void hideFloatWindow() {
        if (this.useOldMode) {
            FloatWindowManager.destroy();
        } else {
            SmallFloatWindow.destroy();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder created in onCreate, which Android runs before any bind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.useOldMode = (boolean) PrefsUtil.get(this.getApplicationContext(), "cvtmode", "useoldmode", false);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SWITCH_CONV_MODE");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.modeReceiver, intentFilter);

        binder = new ServiceBinder();

        showFloatWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops a late mode broadcast from showing a window again after it is
        // hidden.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.modeReceiver);
        hideFloatWindow();
    }

    /**
     * Maps voice events onto FloatWindowManager calls: record start shows, record stop expands,
     * record error hides, and playback start, stop and error start, stop and pause the animation.
     */
    public static class ServiceBinder extends Binder implements VoiceUtils.VoiceListener {
        @Override
        public void onRecordStop() {
            FloatWindowManager.expandWindow();
        }

        @Override
        public void onPlaybackStart() {
            FloatWindowManager.startAnim();
        }

        @Override
        public void onPlaybackStop() {
            FloatWindowManager.stopAnim();
        }

        @Override
        public void onRecordError() {
            FloatWindowManager.hideWindow();
        }

        @Override
        public void onPlaybackError() {
            FloatWindowManager.pauseAnim();
        }

        @Override
        public void onRecordStart() {
            FloatWindowManager.showWindow();
        }
    }
}
