/*
 * Hands each declared field and its owning object to a FieldMatcher and returns the first non-null
 * result, or null. The class is searched first, then its superclasses, then the outer instance of
 * an inner class.
 */
package com.pelrezo.stickit;

import java.lang.reflect.Field;

public final class FieldSearcher {
    public final Object search(Class clazz, Object target, FieldMatcher matcher) {
        Field[] fields = clazz.getDeclaredFields();
        Object object = null;
        for (Field field : fields) {
            object = matcher.matchField(target, field);
            if (object != null)
                return object;
        }

        if (clazz.getSuperclass() != null) {
            object = search(clazz.getSuperclass(), target, matcher);
            if (object != null)
                return object;
        }

        if (clazz.getEnclosingClass() != null) {
            Object outer = FieldFinder.getOuterInstance(target);
            // The outer object becomes the new target, so matchers read fields from it.
            if (outer != null)
                object = search(outer.getClass(), outer, matcher);
            if (object != null)
                return object;
        }
        return null;
    }
}
