package com.pelrezo.stickit;

import android.content.Context;

final class RateMeListener
        implements ActionCallback {
    final RateMeDialog dialog;

    RateMeListener(RateMeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        Context context = dialog;
        AppUtils.openMarketPage(context, context.getPackageName());
    }
}
