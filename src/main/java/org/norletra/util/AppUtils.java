/*
 * Two small system helpers: a check for one hard-coded app package, delegated to the common
 * library's AppUtils, and a plain-text share that goes through the system chooser.
 */
package org.norletra.util;

import android.content.Context;
import android.content.Intent;

public class AppUtils {

    public static boolean isQQInstalled(Context context) {
        return com.android.common.lib.utils.AppUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * Offers the text to the apps that take plain text; false when no app takes it.
     */
    public static boolean shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // This check is the only source of the false result; when no activity takes text/plain, no
        // chooser is started at all.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        Intent chooser = Intent.createChooser(intent, title);
        // NEW_TASK lets a non-activity context, such as an application context, start the chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        return true;
    }
}
