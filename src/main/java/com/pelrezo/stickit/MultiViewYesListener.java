/*
 * Handles the Yes button: it turns multi-view on, sets first_multiview to false so
 * isFirstMultiView reports false afterwards, and dismisses the dialog.
 */
package com.pelrezo.stickit;

import android.view.View;

final class MultiViewYesListener implements View.OnClickListener
{
    final MultiViewWarningDialog dialog;
    
    MultiViewYesListener(MultiViewWarningDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view)
    {
        Settings.putBoolean("enable_multiview", true);
        Settings.putBoolean("first_multiview", false);
        dialog.dismiss();
    }
}
