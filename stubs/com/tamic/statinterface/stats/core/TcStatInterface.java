// Stand-in for TcStatInterface of the Tamic StatInterface stats SDK (com.tamic.statinterface; the
// service is not rebuilt): it records and uploads nothing.
package com.tamic.statinterface.stats.core;

import android.content.Context;

import java.util.Map;

public class TcStatInterface {

    /** Upload policy. */
    public enum UploadPolicy {
        UPLOAD_POLICY_INTERVA
    }

    public static void initialize(Context context, int appId, String channel, String configFile) {
    }

    public static void setUploadPolicy(UploadPolicy policy, int interval) {
    }

    public static void setUrl(String url) {
    }

    public static void onEvent(String eventId, Map<String, String> params) {
    }

    public static void recordPageStart(Context context) {
    }

    public static void recordPageEnd() {
    }

    public static void recordAppEnd() {
    }

    public static void recordAppStart() {
    }

    public static void reportData() {
    }
}
