/*
 * Reloads the FileDialog at the directory it already shows whenever the attached compound button
 * flips; the new checked value itself is not read.
 */
package com.pelrezo.stickit;

import android.widget.CompoundButton;

final class FileDialogCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final FileDialog dialog;

	FileDialogCheckListener(final FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		dialog.navigateTo(dialog.currentPath);
	}
}
