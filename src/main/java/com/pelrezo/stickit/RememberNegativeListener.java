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
        if (dialog.buttonListeners[RememberDialog.NEUTRAL] != null)
            dialog.buttonListeners[RememberDialog.NEUTRAL].onAction();
        dialog.finish();
    }
}
