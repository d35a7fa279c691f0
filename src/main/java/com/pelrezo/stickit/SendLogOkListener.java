/*
 * Closes the log-sending activity when a dialog button is clicked.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class SendLogOkListener
        implements DialogInterface.OnClickListener {
    final SendLogActivity activity;

    SendLogOkListener(SendLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which is ignored, so every button just closes; this path does not cancel the send task.
        activity.finish();
    }
}
