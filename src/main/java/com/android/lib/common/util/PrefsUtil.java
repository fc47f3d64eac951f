/*
 * Stores and reads single values in private SharedPreferences files by file name and key. put
 * writes with apply, so a get right after sees the new value in memory while the disk write
 * follows. get must be given a default of the same type the value was put with, or the typed
 * getter throws ClassCastException.
 */
package com.android.lib.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in a named SharedPreferences file: the type of the value put, or of the default
 * given to get, chooses the typed call.
 */
public class PrefsUtil {

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as Double, is stored as its toString text, so it comes back as
            // a String.
            editor.putString(key, value.toString());
        }
        // apply changes the in-memory values at once and writes to disk in the background, giving
        // no result.
        editor.apply();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default, or one of an unhandled type, reads the key as a String with null when
        // missing; for example a Double default on an absent key gives null, not the default.
        return sp.getString(key, null);
    }

    public static void remove(Context context, String file, String key) {
        // Removing a key that is absent leaves the file as it was.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
