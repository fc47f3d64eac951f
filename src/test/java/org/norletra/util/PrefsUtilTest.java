package org.norletra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.robolectric.RobolectricTestRunner;

/**
 * Writes an int, a boolean and a long through PrefsUtil and reads each one back; the type of the
 * default passed to getValue chooses how the value is read. A missing key returns the default.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    @Test
    public void keepsEachValueWithTheTypeOfItsDefault() {
        PrefsUtil.putValue(AppApplication.getAppContext(), "gender", 2);
        PrefsUtil.putValue(AppApplication.getAppContext(), "first", false);
        PrefsUtil.putValue(AppApplication.getAppContext(), "time", 7L);
        assertEquals(2, PrefsUtil.getValue(AppApplication.getAppContext(), "gender", 0));
        assertEquals(false, PrefsUtil.getValue(AppApplication.getAppContext(), "first", true));
        assertEquals(7L, PrefsUtil.getValue(AppApplication.getAppContext(), "time", 0L));
        assertEquals("none", PrefsUtil.getValue(AppApplication.getAppContext(), "missing", "none"));
        // A default of a type other than the ones above (here a plain Object) gives null, even
        // though "gender" holds 2.
        assertNull(PrefsUtil.getValue(AppApplication.getAppContext(), "gender", new Object()));
    }
}
