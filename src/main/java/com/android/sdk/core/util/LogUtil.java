/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at verbose, debug,
 * info and error level, the last also with a throwable whose stack trace is logged.
 */
package com.android.sdk.core.util;

import android.util.Log;

/**
 * The app's log, written to android.util.Log.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
