/*
 * Dialog button handler that dismisses the dialog first and then finishes the activity, so the
 * dialog is closed before its activity goes away.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class ProxyDismissListener implements DialogInterface.OnClickListener
{
    final ProxyActivity activity;
    
    ProxyDismissListener(ProxyActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.finish();
    }
}
