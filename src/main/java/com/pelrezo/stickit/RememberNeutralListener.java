/*
 * Runs the optional neutral-button action of a RememberDialog, then closes the dialog.
 */
package com.pelrezo.stickit;

import android.view.View;

final class RememberNeutralListener
        implements View.OnClickListener {
    final RememberDialog dialog;

    RememberNeutralListener(RememberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.buttonListeners[RememberDialog.NEUTRAL] != null)
            dialog.buttonListeners[RememberDialog.NEUTRAL].onAction();
        // finish runs even when no action is set.
        dialog.finish();
    }
}
