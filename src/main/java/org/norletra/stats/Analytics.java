/*
 * Sends each counted event to two analytics services, Umeng MobclickAgent and TcStatInterface, and
 * passes page and app lifecycle calls to both. init stores the application context that onEvent
 * passes to MobclickAgent, so it has to run before events are sent. Each onEvent overload fills
 * one more parameter with null or false and ends in the five-argument form, which builds the
 * attribute map.
 */
package org.norletra.stats;

import android.content.Context;
import android.os.Build;

import com.tamic.statinterface.stats.core.TcStatInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Analytics {

    /**
     * The application context, not the caller's, so holding it in a static field does not keep an
     * activity alive.
     */
    private static Context appContext;

    /**
     * 初始化统计
     */
    public static void init(Context context, String userId) {
        appContext = context.getApplicationContext();
        TcStatInterface.initialize(context, 10001, userId, "stat_id.json");
        TcStatInterface.setUploadPolicy(TcStatInterface.UploadPolicy.UPLOAD_POLICY_INTERVA, 3);
        TcStatInterface.setUrl("");
    }

    /**
     * 统计发生次数
     */
    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /**
     * 统计发生次数
     */
    public static void onEvent(String eventId, String type) {
        onEvent(eventId, type, null);
    }

    /**
     * 统计发生次数
     */
    public static void onEvent(String eventId, String type, String success) {
        onEvent(eventId, type, success, null);
    }

    /**
     * 统计发生次数
     */
    public static void onEvent(String eventId, String type, String success, String reason) {
        onEvent(eventId, type, success, reason, false);
    }

    /**
     * 统计发生次数
     * @param deviceInfoFlag 是否统计设备其他信息
     */
    public static void onEvent(String eventId, String type, String success, String reason, boolean deviceInfoFlag) {
        // Any Throwable from either service is swallowed, so a failed event never reaches the
        // caller. If the Umeng call throws, the TcStatInterface call is skipped as well.
        try {

            HashMap<String, String> map = new HashMap<>();
            // Null arguments are left out of the map rather than stored.
            if(type != null) {
                map.put("", type);
            }
            if(success != null) {
                map.put("", success);
            }
            if(reason != null) {
                map.put("", reason);
            }
            if(deviceInfoFlag) {
                map.put("deviceInfo", deviceInfo());
            }

            MobclickAgent.onEvent(appContext, eventId, map);
            TcStatInterface.onEvent(eventId, map);
        } catch(Throwable t) {

        }
    }

    public static void stopStat() {
        TcStatInterface.recordAppEnd();
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
        TcStatInterface.recordPageStart(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
        TcStatInterface.recordPageEnd();
    }

    public static void flush() {
        TcStatInterface.reportData();
    }

    public static void startStat() {
        TcStatInterface.recordAppStart();
    }

    private static String deviceInfo() {
        // Brand, model and API level joined by underscores; for example, an API 28 device yields
        // BRAND_MODEL_28.
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
