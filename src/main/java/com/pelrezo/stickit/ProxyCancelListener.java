/*
 * Finishes the proxy activity when its dialog is cancelled rather than left open through a button.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class ProxyCancelListener implements DialogInterface.OnCancelListener
{
    final ProxyActivity activity;
    
    ProxyCancelListener(ProxyActivity activity) { this.activity = activity; }

    @Override
    public final void onCancel(DialogInterface dialog) { activity.finish(); }
}
