/*
 * Builds three tabs: a file browser, the preferences screen and a web page. The browser tab starts
 * FileDialog in the saved folder, or in external storage when none is saved. It filters by video
 * extensions and sends chosen files as VIEW intents to ProxyActivity. onPause saves the browser's
 * current folder through Settings when that tab is in front.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TabHost;

public class TabsActivity extends TabActivity {

	/**
	 * Lower-case suffixes without dots, matched against the lower-cased file path by FileDialog.
	 */
	private final static String[] VIDEO_EXTENSIONS = new String[] { "3gp",
			"mp4", "divx", "mov", "wmv", "avi", "flv", "mpeg", "mpg", "mts",
			"rm", "rmvb", "ts", "vob", "xvid", "webm", "asf", "mkv", "f4v" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tabs);

		Resources res = getResources();
		TabHost tabHost = getTabHost();

		// Create an Intent to launch an Activity for the tab (to be reused)
		Intent intent = new Intent().setClass(this, FileDialog.class);

		// Uses the saved folder when there is one. Otherwise it uses the external storage root.
		String folderPath = Settings.getFolder();

		if (folderPath == null) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		// FileDialog reads this URI's path as its start folder.
		intent.setData(Uri.parse(folderPath));

		// Default home folder
		intent.putExtra("EXTRA_HOME", Environment.getExternalStorageDirectory()
				.getAbsolutePath());

		// Dispatch the right intent to the client app
		intent.putExtra("EXTRA_INTENT_ACTION", Intent.ACTION_VIEW);

		// pass the proxy activity name
		intent.putExtra("EXTRA_COMPONENT_NAME", ProxyActivity.class
				.getName());

		intent.putExtra("EXTRA_FILTER", VIDEO_EXTENSIONS);

		TabHost.TabSpec spec = tabHost
				.newTabSpec("browser")
				.setIndicator(getString(R.string.tabs_files),
						res.getDrawable(R.drawable.ic_menu_archive))
				.setContent(intent);

		tabHost.addTab(spec);

		intent = new Intent().setClass(this, Preferences.class);

		spec = tabHost
				.newTabSpec("settings")
				.setIndicator(getString(R.string.tabs_settings),
						res.getDrawable(R.drawable.ic_menu_preferences))
				.setContent(intent);

		tabHost.addTab(spec);

		intent = new Intent().setClass(this, WebViewActivity.class);
		// The how-to tab loads a fixed web page in WebViewActivity.
		intent.setData(Uri.parse("http://www.videoapps.example/market/stickit/"));

		spec = tabHost
				.newTabSpec("howto")
				.setIndicator(getString(R.string.tabs_howto),
						res.getDrawable(R.drawable.ic_menu_help))
				.setContent(intent);

		tabHost.addTab(spec);
	}

	@Override
	protected void onPause() {
		Activity currentActivity = this.getCurrentActivity();

		// The folder is saved only while the browser tab is the current one.
		if (currentActivity instanceof FileDialog) {
			Settings.putString("folder",
					((FileDialog) currentActivity).getCurrentPath());
		}

		super.onPause();
	}

}
