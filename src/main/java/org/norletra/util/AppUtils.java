package org.norletra.util;

import android.content.Context;

public class AppUtils {

    public static boolean isQQInstalled(Context context) {
        return com.android.common.lib.utils.AppUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }
}
