/*
 * Dialog button handler that sets EXTRA_ADD to true on the activity's own intent and then has the
 * activity resolve that intent again.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class ProxyAddListener implements DialogInterface.OnClickListener
{
    final ProxyActivity activity;
    
    ProxyAddListener(ProxyActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The extra must be set before resolveIntent runs so that the call can see it.
        activity.getIntent().putExtra("EXTRA_ADD", true);
        activity.resolveIntent();
    }
}
