/*
 * Click handler for both RememberDialog buttons. It disables the dialog, runs the chosen button's
 * callback if set, then finishes the dialog.
 */
package com.pelrezo.stickit;

import android.view.View;

final class RememberPositiveListener
        implements View.OnClickListener {
    final RememberDialog dialog;

    RememberPositiveListener(RememberDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int index = RememberDialog.POSITIVE;
        dialog.disable();
        // Any view other than the positive button counts as negative.
        if (!view.equals(dialog.buttons[RememberDialog.POSITIVE]))
            index = RememberDialog.NEGATIVE;
        if (dialog.buttonListeners[index] != null)
            dialog.buttonListeners[index].onAction();

        dialog.finish();
    }
}
