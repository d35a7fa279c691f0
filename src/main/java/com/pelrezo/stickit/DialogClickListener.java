/*
 * Finishes the DialogActivity passed to its constructor on any dialog button click, whichever
 * button was pressed.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class DialogClickListener implements
		DialogInterface.OnClickListener {
	final DialogActivity activity;

	DialogClickListener(final DialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
