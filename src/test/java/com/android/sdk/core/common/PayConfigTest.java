/*
 * Uses reflection to check that every PayConfig endpoint getter builds on the base URL taken from
 * the server_base_url string resource, adds its own path, and returns a URL no other getter
 * returns.
 */
package com.android.sdk.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norletra.AppApplication;
import org.norletra.R;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PayConfigTest {

    /** Every endpoint is its own path on the one base URL of the string resource. */
    @Test
    public void everyEndpointIsItsOwnPathOnTheBaseUrl() throws Exception {
        String base = AppApplication.getAppContext().getString(R.string.server_base_url);
        PayConfig config = PayConfig.getInstance();
        assertEquals(base, config.getBaseUrl());
        Set<String> urls = new HashSet<>();
        int getters = 0;
        // Every declared method whose name ends in Url, except getBaseUrl, is treated as an
        // endpoint getter and invoked with no arguments, so such a getter that takes arguments
        // would make invoke throw.
        for (Method m : PayConfig.class.getDeclaredMethods()) {
            if (m.getName().endsWith("Url") && !m.getName().equals("getBaseUrl")) {
                String url = (String) m.invoke(config);
                assertTrue(m.getName() + " " + url, url.startsWith(base) && url.length() > base.length());
                urls.add(url);
                getters++;
            }
        }
        // Equal counts mean the set dropped no duplicate: five getters returning only four
        // distinct URLs would compare 5 with 4 and fail.
        assertEquals(getters, urls.size());
    }
}
