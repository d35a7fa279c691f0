package com.pelrezo.stickit;

import android.view.View;

final class RememberNegativeListener
        implements View.OnClickListener {
    final RememberDialog dialog;

    RememberNegativeListener(RememberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.buttonListeners[0] != null)
            dialog.buttonListeners[0].onAction();
        dialog.finish();
    }
}
