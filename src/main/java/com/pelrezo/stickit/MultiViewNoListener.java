/*
 * Handles the No button of the multi-view warning dialog: it turns multi-view off, sets
 * first_multiview to false, and then dismisses the dialog.
 */
package com.pelrezo.stickit;

import android.view.View;

final class MultiViewNoListener implements View.OnClickListener
{
    final MultiViewWarningDialog dialog;
    
    MultiViewNoListener(MultiViewWarningDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view)
    {
        Settings.putBoolean("enable_multiview", false);
        Settings.putBoolean("first_multiview", false);
        dialog.dismiss();
    }
}
