package com.pelrezo.stickit;

public abstract interface ActionCallback {
    public abstract void onAction();
}
