/*
 * Checks that ZBaseActivity counts as destroyed as soon as finish() is called, through both
 * isActivityDestroyed and isPageDestroyed.
 */
package com.baseui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZBaseActivityTest {

    /**
     * A bare public subclass, so Robolectric can build and start the activity with no behaviour of
     * its own.
     */
    public static class Screen extends ZBaseActivity {
    }

    /** A running screen is alive; once finish() is called, every name of the test says dead. */
    @Test
    public void deadOnceFinishing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertFalse(screen.isActivityDestroyed());
        screen.finish();
        assertTrue(screen.isActivityDestroyed());
        assertTrue(screen.isPageDestroyed());
    }
}
