/*
 * Copies plain text to the system clipboard: the clip is built with ClipData.newPlainText and a
 * null label, and setPrimaryClip replaces whatever clip was there before.
 */
package com.android.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    /**
     * Puts the text on the clipboard; false when the device has no clipboard.
     */
    public static boolean copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
