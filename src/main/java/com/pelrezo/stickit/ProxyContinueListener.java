/*
 * Dialog button handler that lets the activity resolve its intent unchanged, without the EXTRA_ADD
 * flag the Add handler sets.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class ProxyContinueListener implements DialogInterface.OnClickListener
{
    final ProxyActivity activity;
    
    ProxyContinueListener(ProxyActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) { activity.resolveIntent(); }
}
