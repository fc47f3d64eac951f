/*
 * Package queries and screen starts for the app: one asks the PackageManager whether a package is
 * installed, the other starts an Intent by sending a PendingIntent.
 */
package com.android.common.lib.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is read as
            // not installed; flags 0 asks for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the screen through a PendingIntent, which works from a service or a float window
     * too; false when it could not be sent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and
            // replaces its extras with this intent's.
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
