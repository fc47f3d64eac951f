// Stand-in for the Tamic StatInterface stats SDK (com.tamic.statinterface, shortened names; the
// service is not rebuilt): it records and uploads nothing. a(Context, int, String, String) = init,
// a(a_2, int) = upload policy, a(String) = upload URL, a(String, Map) = event, a(Context) = page
// start, b() = page end, c() = app end, d() = app start, f() = upload now.
package com.tamic.statinterface.stats.core;

import android.content.Context;

import java.util.Map;

public class h {

    /** Upload policy. */
    public enum a_2 {
        UPLOAD_POLICY_INTERVA
    }

    public static void a(Context context, int appId, String channel, String configFile) {
    }

    public static void a(a_2 policy, int interval) {
    }

    public static void a(String url) {
    }

    public static void a(String eventId, Map<String, String> params) {
    }

    public static void a(Context context) {
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void f() {
    }
}
