/*
 * Handles the Try button: it turns multi-view on but leaves first_multiview as it was, unlike the
 * Yes and No buttons.
 */
package com.pelrezo.stickit;

import android.view.View;

final class MultiViewTryListener implements View.OnClickListener
{
    final MultiViewWarningDialog dialog;
    
    MultiViewTryListener(MultiViewWarningDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view)
    {
        Settings.putBoolean("enable_multiview", true);
        dialog.dismiss();
    }
}
