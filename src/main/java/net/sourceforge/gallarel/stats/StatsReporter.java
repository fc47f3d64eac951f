/*
 * Sends named events, each with a map of extra strings, to the TcStatInterface statistics library.
 * init must run first to configure the library. The reportEvent overloads narrow down to
 * reportEventWithInfo, and flush asks the library to upload what it holds.
 */
package net.sourceforge.gallarel.stats;

import android.content.Context;
import android.os.Build;

import com.tamic.statinterface.stats.core.TcStatInterface;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

    private static Context appContext;

    public static void flush() {
        TcStatInterface.reportData();
    }

    /**
     * Configures the library with an interval upload policy. It keeps the application context
     * rather than the caller's context, so no activity is held.
     */
    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        TcStatInterface.initialize(context, 10001, key, "stat_id.json");
        TcStatInterface.setUploadPolicy(TcStatInterface.UploadPolicy.UPLOAD_POLICY_INTERVA, 3);
        TcStatInterface.setUrl("");
    }

    public static void reportEvent(String name, String refer) {
        reportEventWithTag(name, refer, null);
    }

    public static void reportEventWithTag(String name, String refer, String tag) {
        reportEventWithTags(name, refer, tag, null);
    }

    public static void reportEventWithTags(String name, String from, String refer, String tag) {
        reportEventWithInfo(name, from, refer, tag, false);
    }

    public static void reportEventWithInfo(String name, String from, String refer, String tag,
                                             boolean deviceInfo) {
        // Any exception while building or sending the event is caught and dropped, so a reporting
        // failure never reaches the caller.
        try {
            Map<String, String> map = new HashMap<String, String>();
            if (from != null)
                map.put("", from);
            if (refer != null)
                map.put("", refer);
            if (tag != null)
                map.put("", tag);
            if (deviceInfo)
                map.put("deviceInfo", deviceInfo());

            TcStatInterface.onEvent(name, map);
        } catch (Throwable th) {
        }
    }

    /**
     * Joins brand, model and SDK level with underscores, so brand B and model M on API level 29
     * give B_M_29.
     */
    private static String deviceInfo() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
