/*
 * Opens the market page for the dialog's own package when the action fires.
 */
package com.pelrezo.stickit;

final class RateMeListener
        implements ActionCallback {
    final RateMeDialog dialog;

    RateMeListener(RateMeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        AppUtils.openMarketPage(dialog, dialog.getPackageName());
    }
}
