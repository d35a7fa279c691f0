/*
 * Reads a field by name through reflection. The search covers the given class, then its
 * superclasses, then, for inner classes, the enclosing instance reached through its this$0 field.
 * FieldSearcher also uses getOuterInstance to climb to the outer object.
 */
package com.pelrezo.stickit;

import java.lang.reflect.Field;

public final class FieldFinder {
    public static Object findField(Class clazz, Object target, String fieldName)
            throws IllegalAccessException {
        Object object = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            object = field.get(target);
        } catch (NoSuchFieldException e) {
            // A superclass field whose value is null counts as not found, so the search moves on
            // to the enclosing instance.
            if (clazz.getSuperclass() != null) {
                object = findField(clazz.getSuperclass(), target, fieldName);
                if (object != null)
                    return object;
            }

            if (clazz.getEnclosingClass() != null) {
                target = getOuterInstance(target);
                if (target != null)
                    return findField(target.getClass(), target, fieldName);
            }
            object = null;
        }
        return object;
    }

    /**
     * Reads the this$0 field that non-static inner classes hold; returns null when the class has
     * none or access fails.
     */
    public static Object getOuterInstance(Object inner) {
        try {
            Field field = inner.getClass().getDeclaredField("this$0");
            field.setAccessible(true);
            return field.get(inner);
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
        }
        return null;
    }
}
