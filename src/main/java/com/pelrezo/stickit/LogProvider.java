/*
 * Serves files from the app's cache folder as read-only streams addressed by name. getUri builds
 * the URI for a file, and openFile resolves that URI back to the same folder, so only files placed
 * in the cache folder can be opened.
 */
package com.pelrezo.stickit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lends the mail app read access to a log file in the cache folder, which is private to this
 * app, through content://com.pelrezo.stickit.logs/NAME.
 */
public class LogProvider extends ContentProvider {

	static final String AUTHORITY = "com.pelrezo.stickit.logs";

	/**
	 * Only the file's name goes into the URI, encoded, so openFile looks up a cache file of that
	 * name wherever the given file lies.
	 */
	static Uri getUri(File logFile) {
		return Uri.parse("content://" + AUTHORITY + "/" + Uri.encode(logFile.getName()));
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// Only the name is kept, so the path stays inside the cache folder.
		File file = new File(getContext().getCacheDir(),
				new File(uri.getLastPathSegment()).getName());
		// The mode argument is ignored, so every open is read-only, and a missing file makes open
		// throw FileNotFoundException.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI is reported as plain text, whatever the file holds.
		return "text/plain";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Query, insert, delete and update do nothing, because the provider only hands out file
	 * streams.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
