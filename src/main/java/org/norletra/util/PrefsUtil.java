/*
 * Stores and reads single values in the private share_data preferences file. The typed setter or
 * getter is chosen from the runtime type of the value. Writes go through ApplyMethodHolder, which
 * calls apply when the platform has it and commit otherwise.
 */
package org.norletra.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {

    public static void putValue(Context context, String key, Object object) {

        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Types other than the five listed are stored as their toString text and can only be read
        // back with a String default. A null object throws NullPointerException at toString.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        ApplyMethodHolder.apply(editor);
    }

    /**
     * The default's type decides which getter runs; for example, PraiseDialog's Boolean false
     * default reads a boolean. A null default, or one of another type, returns null. A stored
     * value of a different type makes the SharedPreferences getter throw ClassCastException.
     */
    public static Object getValue(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    // 这个类是确保在SharedPreferences.Editor中apply方法没有被找到的情况下，依然还能用commit方法来稳定保存
    private static class ApplyMethodHolder {

        /**
         * Looked up once, when the holder class is first used.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                final Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void apply(
                final SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // Returns after a successful apply. If invoke throws, the code goes on to
                    // commit.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }

}
