/*
 * Single-method callback run when a dialog button's action fires.
 */
package com.pelrezo.stickit;

public interface ActionCallback {
    void onAction();
}
