/*
 * Reflection lookups that return members already made accessible, so callers can read or call
 * private ones; a failed lookup gives null instead of an exception.
 */
package com.android.common.lib.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * The field of that name declared by the class, made accessible; null when there is none.
     */
    public static Field findField(Class<?> cls, String name) {
        try {
            // getDeclaredField looks at cls itself only, not at its superclasses, unlike
            // findMethod below.
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * The method of that name without parameters, of the object's class or a superclass, made
     * accessible; null when there is none.
     */
    public static Method findMethod(Object object, String name) {
        // Walks from the runtime class up to Object, swallowing each miss; the first class
        // declaring a no-argument method of that name wins, so a subclass override is found before
        // the superclass one.
        for (Class<?> cls = object.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(name);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
            }
        }
        return null;
    }
}
