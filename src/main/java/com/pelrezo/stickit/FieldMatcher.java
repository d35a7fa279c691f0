package com.pelrezo.stickit;

import java.lang.reflect.Field;

public abstract interface FieldMatcher {
    public abstract Object matchField(Object target, Field field);
}
