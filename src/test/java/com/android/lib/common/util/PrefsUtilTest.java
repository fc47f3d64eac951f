/*
 * Checks PrefsUtil's typed put, get and remove across two preference files, "a" and "b", and that
 * a value lands in the ordinary private SharedPreferences file of the same name under the same
 * key.
 */
package com.android.lib.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    /** Values keep their type, each file keeps its own, and remove brings back the default. */
    @Test
    public void typedValuesPerFile() {
        Context context = AppApplication.getAppContext();
        PrefsUtil.put(context, "a", "k", true);
        PrefsUtil.put(context, "a", "t", 1234567890123L);
        PrefsUtil.put(context, "b", "k", 7);
        assertEquals(true, PrefsUtil.get(context, "a", "k", false));
        assertEquals(1234567890123L, PrefsUtil.get(context, "a", "t", 0L));
        assertEquals(7, PrefsUtil.get(context, "b", "k", 0));
        // Reads the raw SharedPreferences file directly, so PrefsUtil must store under the file
        // name and key it is given.
        assertEquals(true, context.getSharedPreferences("a", Context.MODE_PRIVATE).getBoolean("k", false));
        PrefsUtil.remove(context, "a", "k");
        // After remove, get falls back to the default false, while the same key "k" in file "b"
        // still holds 7.
        assertEquals(false, PrefsUtil.get(context, "a", "k", false));
        assertEquals(7, PrefsUtil.get(context, "b", "k", 0));
    }
}
