/*
 * Strategy FieldSearcher calls for each field; a non-null return ends the search.
 */
package com.pelrezo.stickit;

import java.lang.reflect.Field;

public interface FieldMatcher {
    Object matchField(Object target, Field field);
}
