/*
 * Handles cancelling of the log-sending dialog by stopping the send task and then closing the
 * activity.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class SendLogCancelListener
        implements DialogInterface.OnCancelListener {
    final SendLogActivity activity;

    SendLogCancelListener(SendLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Called before finish, so the task is stopped while the activity is still open.
        activity.cancelSendTask();
        activity.finish();
    }
}
