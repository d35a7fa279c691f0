/*
 * Lists one folder at a time as a file browser. Folders are sorted first, then files, each group
 * ordered by name, and a "../" row comes first except at the root. navigateTo rebuilds two
 * parallel lists: rows, which the adapter displays, and paths, the full path at each list
 * position. A click on a folder navigates into it and records the clicked position. A click on a
 * file starts an intent for it, using the action and optional target component taken from the
 * launching intent. The back key climbs to the parent folder until the root is reached.
 */
package com.pelrezo.stickit;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class FileDialog extends ListActivity {

	/**
	 * Adapter rows, each with a "key" (the display name) and an "image" (an icon resource). Index
	 * i matches paths index i.
	 */
	private ArrayList<HashMap<String, Object>> rows;

	/**
	 * Full path for each list position, so a clicked position maps straight to a file.
	 */
	private List<String> paths = null;

	String currentPath = "/";

	private String componentName = null;

	private String[] filters = null;

	private String action;

	private String parentPath;

	private TextView pathView;
	
	private CheckBox filterBox;

	public final String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Maps a folder path to the row position last clicked in it, so the selection can be restored
	 * when the user comes back up.
	 */
	private HashMap<String, Integer> positions = new HashMap<String, Integer>();

	/**
	 * Read from the extras and defaulted to the start folder. It is not read again in this class.
	 */
	protected String homePath;

	/**
	 * Replaces all state for the new folder. If the folder cannot be listed, it falls back to "/"
	 * and then to an empty list. It must run after onCreate has set pathView and filterBox.
	 */
	final void navigateTo(String path) {
		// True when the new path is shorter, which means the user is moving up. For example, going
		// from /a/b to /a gives 2 < 4.
		boolean goingDown = path.length() < currentPath.length();
		// Read before parentPath changes. When moving up, path is normally that stored parent, so
		// this is the row clicked there earlier.
		Integer previousSelection = this.positions.get(parentPath);
		this.currentPath = path;

		List<String> filenames = new ArrayList<String>();
		this.paths = new ArrayList<String>();
		this.rows = new ArrayList<HashMap<String, Object>>();

		File f = new File(currentPath);
		File[] files = f.listFiles();

		// Fall back to the root folder if the folder can't be listed, and to no rows if the root
		// can't be listed either
		if (files == null) {
			currentPath = "/";
			f = new File(currentPath);
			files = f.listFiles();
			if (files == null)
				files = new File[0];
		}

		pathView.setText(currentPath);

		// The "../" row and its parent path are added first, so position 0 is the parent in both
		// lists.
		if (!currentPath.equals("/")) {
			filenames.add("../");
			this.addRow("../", R.drawable.folder);
			paths.add(f.getParent());
			parentPath = f.getParent();
		}

		// TreeMaps keyed by name give alphabetical order. Names are unique inside one folder, so
		// no entries are lost.
		TreeMap<String, String> sortedDirs = new TreeMap<String, String>();
		TreeMap<String, String> sortedFiles = new TreeMap<String, String>();
		TreeMap<String, String> sortedDirPaths = new TreeMap<String, String>();
		TreeMap<String, String> sortedFilePaths = new TreeMap<String, String>();

		for (File file : files) {
			if (file.isDirectory()) {
				String filepath = file.getPath();
				String filename = file.getName();
				sortedDirs.put(filename, filename);
				sortedDirPaths.put(filename, filepath);
			} else {
				boolean isValid = true;
				// Filtering applies only while the checkbox is ticked and filters were supplied.
				// Otherwise every file is listed.
				if (filterBox.isChecked() && filters != null) {
					isValid = false;
					for (String filter : filters) {
						// The check is a plain suffix match on the lower-cased absolute path. For
						// example, the filter "mp4" matches "/sdcard/Clip.MP4".
						if (file.getAbsolutePath().toLowerCase()
								.endsWith(filter)) {
							isValid = true;
							break;
						}
					}
				}

				if (isValid) {
					String filepath = file.getPath();
					String filename = file.getName();
					sortedFiles.put(filename, filename);
					sortedFilePaths.put(filename, filepath);
				}
			}
		}
		// tailMap("") covers every key, so these add all values in sorted order. Folders are added
		// before files, mirroring the row order below.
		filenames.addAll(sortedDirs.tailMap("").values());
		filenames.addAll(sortedFiles.tailMap("").values());
		paths.addAll(sortedDirPaths.tailMap("").values());
		paths.addAll(sortedFilePaths.tailMap("").values());

		SimpleAdapter itla = new SimpleAdapter(this, rows,
				R.layout.file_dialog_row, new String[] { "key", "image" },
				new int[] { R.id.fdrowtext, R.id.fdrowimage });

		for (String dir : sortedDirs.tailMap("").values()) {
			this.addRow(dir, R.drawable.folder);
		}

		for (String file : sortedFiles.tailMap("").values()) {
			this.addRow(file, R.drawable.file);
		}

		itla.notifyDataSetChanged();

		this.setListAdapter(itla);

		// Restore the new top position if going up
		if (previousSelection != null && goingDown) {
			getListView().setSelection(previousSelection);
		}
	}

	private void addRow(String name, int icon) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("key", name);
		item.put("image", icon);
		rows.add(item);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The result defaults to cancelled. No other result is set in this class.
		this.setResult(RESULT_CANCELED, getIntent());

		setContentView(R.layout.file_dialog_main);

		filterBox = (CheckBox) findViewById(R.id.filter);
		pathView = (TextView) findViewById(R.id.path);
		
		ImageButton goHomeButton = (ImageButton) findViewById(R.id.home);
		goHomeButton.setOnClickListener(new FileDialogClickListener(this));
		
		filterBox.setOnCheckedChangeListener(new FileDialogCheckListener(this));

		Bundle extras = this.getIntent().getExtras();

		if (extras != null) {
			componentName = extras.getString("EXTRA_COMPONENT_NAME");
			action = extras.getString("EXTRA_INTENT_ACTION");
			filters = extras.getStringArray("EXTRA_FILTER");
			homePath = extras.getString("EXTRA_HOME");
		}

		// Without filters, the checkbox is hidden. With them, filtering starts switched on.
		if (filters == null) {
			filterBox.setVisibility(View.GONE);
		} else {
			filterBox.setChecked(true);
		}
		
		if (action == null) {
			action = Intent.ACTION_VIEW;
		}

		Uri uri = this.getIntent().getData();

		// The start folder comes from the intent data's path, or "/" when there is no data.
		if (uri != null) {
			this.currentPath = uri.getPath();
		} else {
			// Default folder
			this.currentPath = "/";
		}

		if (homePath == null) {
			homePath = currentPath;
		}

		navigateTo(currentPath);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// At the root, back falls through to the default behaviour, which usually closes the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !currentPath.equals("/")) {
			navigateTo(parentPath);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position is valid because paths and rows are built in the same order.
		File file = new File(paths.get(position));
		if (file.isDirectory()) {
			if (file.canRead()) {
				// The position is stored under the folder being left, so navigateTo can restore it
				// when coming back up.
				positions.put(currentPath, position);
				navigateTo(paths.get(position));
			} else {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(file.getName())
						.setMessage(getText(R.string.cant_read_folder))
						.setPositiveButton("OK",
								new FileDialogDismissListener(this)).show();
			}
		} else {
			try {
				Intent i = new Intent(action);
				// When a component name is given, the intent is sent explicitly to that class in
				// this package. Otherwise the action resolves it.
				if (componentName != null)
					i.setClassName(this, componentName);
				i.setData(Uri.fromFile(file));

				this.startActivity(i);
			} catch (ActivityNotFoundException activityException) {
				Log.i(getPackageName(), activityException.getMessage(),
						activityException);
			}

			v.setSelected(true);
		}
	}

}
