/*
 * Finishes the DialogActivity passed to its constructor whenever the dialog this listener is
 * registered on gets cancelled.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class DialogCancelListener implements
		DialogInterface.OnCancelListener {
	final DialogActivity activity;

	DialogCancelListener(final DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.finish();
	}
}
