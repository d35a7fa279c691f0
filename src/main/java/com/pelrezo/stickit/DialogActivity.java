/*
 * Shows a single alert dialog built from the launching intent's extras: an icon resource, a title
 * and the message text, over an empty layout. The OK button and cancelling are both handed to
 * separate listener objects that receive this activity.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.empty);

		Intent intent = this.getIntent();

		// Falls back to the platform info icon when the caller passes no icon resource id.
		int iconId = intent.getIntExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				android.R.drawable.ic_dialog_info);
		String title = intent.getStringExtra(Intent.EXTRA_TITLE);
		String message = intent.getStringExtra(Intent.EXTRA_TEXT);

		// Use the application name if no title was specified
		if (title == null) {
			title = getString(R.string.app_name);
		}

		// A null message is passed straight to the builder, so the dialog can have a title and no
		// body text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage(message).setTitle(title).setIcon(iconId)
				.setPositiveButton(R.string.ok, new DialogClickListener(this));

		builder.setOnCancelListener(new DialogCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
