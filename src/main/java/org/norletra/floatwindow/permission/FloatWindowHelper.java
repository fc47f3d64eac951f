/*
 * Holds one shared instance that answers whether overlays may be drawn and fans a close event out
 * to registered listeners. Screens register with addListener, notifyClose calls each listener's
 * onClose in registration order, and removeListener drops them again.
 */
package org.norletra.floatwindow.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide helper for the float windows: tells whether the app may draw over other apps and
 * keeps the screens that want to hear when the float window is closed.
 */
public class FloatWindowHelper {

    /**
     * Iteration works on a snapshot of the list, so a listener may remove itself inside onClose
     * without a ConcurrentModificationException; a listener added twice is called twice.
     */
    private final List<FloatWindowListener> listeners = new CopyOnWriteArrayList<>();

    private FloatWindowHelper() {
    }

    public static FloatWindowHelper getInstance() {
        // The holder class is initialised on the first call, which makes creation lazy and
        // thread-safe without locking.
        return InstanceHolder.INSTANCE;
    }

    public void addListener(FloatWindowListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FloatWindowListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the float window has been closed.
     */
    public void notifyClose() {
        for (FloatWindowListener listener : listeners) {
            listener.onClose();
        }
    }

    /**
     * From Android 6 the user grants the overlay permission in the settings; before that it is
     * granted with the install.
     */
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public interface FloatWindowListener {
        void onClose();
    }

    private static class InstanceHolder {
        private static final FloatWindowHelper INSTANCE = new FloatWindowHelper();
    }
}
