/*
 * Takes a dialog button click and does nothing with it, so the dialog's standard handling of the
 * button is the only effect.
 */
package com.pelrezo.stickit;

import android.content.DialogInterface;

final class FileDialogDismissListener implements
		DialogInterface.OnClickListener {
	final FileDialog dialog;

	FileDialogDismissListener(final FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// do nothing
	}
}
