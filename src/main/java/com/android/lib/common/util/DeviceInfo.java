/*
 * Gathers device and app facts for request fields from system services, keeping only the
 * application context in a double-checked singleton. Phone ids that need a permission turn a
 * SecurityException into an empty string. The network kind is read fresh on each call, and the
 * random id is made once and then read back from prefs.
 */
package com.android.lib.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * What the device tells about itself. The phone ids need a permission the app may not hold; then
 * they are blank.
 */
public class DeviceInfo {

    private static volatile DeviceInfo instance;

    private final Context context;

    private DeviceInfo(Context context) {
        // The application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public String getImei() {
        try {
            return telephony().getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getCarrierId() {
        // getSimOperator needs no permission, so there is no catch here; with no SIM ready it
        // gives an empty string.
        return telephony().getSimOperator();
    }

    public String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, both count as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connected type, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getVersionCode() {
        try {
            // The version code of the app's own package, as text; "0" stands in when the lookup
            // throws.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /**
     * A random id made on the first call and kept in the prefs file "device".
     */
    public String getUuid() {
        String uuid = (String) PrefsUtil.get(context, "device", "uuid", "");
        // An empty value means nothing was saved yet; after the first save every call returns that
        // same id until the app data is cleared.
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.put(context, "device", "uuid", uuid);
        }
        return uuid;
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
