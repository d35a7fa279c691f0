/*
 * Sends its FileDialog back to the dialog's homePath whenever the attached view is clicked.
 */
package com.pelrezo.stickit;

import android.view.View;

final class FileDialogClickListener implements View.OnClickListener {
	final FileDialog dialog;

	FileDialogClickListener(final FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.navigateTo(dialog.homePath);
	}
}
