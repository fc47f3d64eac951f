/*
 * Clears the static singleton fields of the app's managers by reflection, so the next getInstance
 * builds a fresh object on a new database. Tests call reset from @Before, before touching any
 * manager, and may pass extra classes to clear.
 */
package org.norletra;

import android.support.v4.content.LocalBroadcastManager;

import org.norletra.db.DbManager;
import org.norletra.manager.GenderManager;
import org.norletra.manager.VoiceTypeManager;
import org.norletra.voicepack.VoiceFavoFolderManager;

import java.lang.reflect.Field;

/** The app's singletons outlive a Robolectric test: each test starts from new ones and its own new database. */
public final class Singletons {

    /**
     * Each class must declare a static field named exactly "instance"; otherwise getDeclaredField
     * throws NoSuchFieldException and setup fails.
     */
    public static void reset(Class<?>... more) throws Exception {
        for (Class<?> c : new Class<?>[]{DbManager.class, VoiceTypeManager.class,
                VoiceFavoFolderManager.class, GenderManager.class}) {
            setStatic(c, "instance", null);
        }
        for (Class<?> c : more) {
            setStatic(c, "instance", null);
        }
        // The support-library broadcast manager keeps its singleton in mInstance, and clearing it
        // drops receivers that earlier tests registered.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Passing null as the target to set works only for static fields, and setAccessible lets it
     * reach private ones.
     */
    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
