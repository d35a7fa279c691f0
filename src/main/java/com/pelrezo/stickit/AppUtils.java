package com.pelrezo.stickit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.List;

/**
 * Static helpers shared across the app; the class holds no state.
 */
public final class AppUtils {
	/**
	 * The log tag of the app.
	 */
	static final String TAG = "StickIt";

	/**
	 * Returns Version Name from the package manager
	 * 
	 * @param context
	 *            The Android Context
	 * @return The Version Name of the App
	 */
	static String getVersionName(Context context) {
		String version = null;
		try {
			version = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).versionName;
		} catch (NameNotFoundException e) {
			// If the package cannot be found, the exception message is returned in place of a
			// version name.
			version = e.getMessage();
		}
		return version;

	}

	/**
	 * Returns the lower-cased last path segment of the file behind the URI. "untitled" survives
	 * only when an exception is thrown. A content URI whose query yields no cursor or no row gives
	 * null.
	 */
	static String getFileName(Context context, Uri uri) {
		String result = "untitled";
		try {
			if (uri.getScheme().equals("content")) {
				String[] PROJECTION = { MediaStore.Images.ImageColumns.DATA };

				Cursor cursor = context.getContentResolver().query(uri,
						PROJECTION, null, null, null);
				String str = null;
				if (cursor != null) {
					// Throws when the provider has no DATA column, and the outer catch then leaves
					// "untitled".
					try {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

						if (cursor.moveToFirst())
							str = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				}
				result = getLastPathSegment(str);
			} else {
				result = getLastPathSegment(uri.toString());
			}
		} catch (Exception e) {
			// ignore
		}
		return result;
	}

	/**
	 * Parses str as a URI and returns its last path segment lower-cased. Returns null for null
	 * input or when there are no segments. Example: "/sdcard/Movies/Clip.MP4" gives "clip.mp4".
	 */
	private static String getLastPathSegment(String str) {
		List<String> segments;
		String result = null;
		if (str != null) {
			segments = Uri.parse(str).getPathSegments();
			if (segments.size() != 0)
				result = segments.get(segments.size() - 1).toLowerCase();
		}
		return result;
	}

	/**
	 * Opens the market page of the given package.
	 */
	static void openMarketPage(Context context, String packageName) {
		final Uri uri = Uri.parse(String.format("market://details?id=%s",
				packageName));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Determines if the Uri references a video file.
	 * 
	 * @param context
	 *            An Android context.
	 * @param uri
	 *            The Uri to check.
	 * @return If the Uri references a video file.
	 */
	public static boolean isVideoFile(final Context context, final Uri uri,
			String mimeType) {
		// The resolver is asked only when the caller passed no MIME type; the result may still be
		// null.
		if (mimeType == null)
			mimeType = context.getContentResolver().getType(uri);
		Log.d(context.getPackageName(), "mime type is " + mimeType);

		String fileName = getFileName(context, uri);

		// The extension test works on lower-case names only because getFileName lower-cases.
		// Either a matching extension or a matching MIME type is enough.
		Boolean isVideoFile = (fileName != null)
				&& (fileName.endsWith(".mp4") || fileName.endsWith(".3gp") || fileName
						.endsWith(".webm"));

		isVideoFile |= mimeType != null
				&& (mimeType.equals("video/mp4") || mimeType
						.equals("video/3gpp"));

		return isVideoFile;
	}

	/**
	 * Retrieve the shared URIs from an Intent.
	 * 
	 * @param intent
	 *            The Intent to parse.
	 * @return The shared URIs.
	 */
	static Uri[] getSharedUris(final Intent intent) {
		// Stays null when the intent is null, has no action, an unhandled action, or no usable
		// URI.
		Uri[] uris = null;

		if (intent != null && intent.getAction() != null) {
			// single shared item
			if (intent.getAction().equals(Intent.ACTION_SEND)
					&& intent.getExtras() != null) {
				// extract a URI from the shared text
				Uri uri = null;
				// ACTION_SEND is read as shared text, and the whole text is parsed as a single
				// URI.
				CharSequence text = intent.getExtras().getCharSequence(Intent.EXTRA_TEXT);
				String str = text == null ? null : text.toString();
				if (str != null)
					try {
						uri = Uri.parse(str);
					} catch (Exception e) {
					}
				if (uri != null) {
					uris = new Uri[1];
					uris[0] = uri;
				}
			}
			// single shared item
			if (intent.getAction().equals(Intent.ACTION_VIEW)) {
				Uri uri = intent.getData();
				if (uri != null) {
					uris = new Uri[1];
					uris[0] = uri;
				}
			}
			// multiple shared items
			if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
				List<Uri> uriList = intent
						.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				if (uriList != null) {
					// Keeps the EXTRA_STREAM order. An empty list gives an empty array, not null.
					uris = new Uri[uriList.size()];
					for (int i = 0; i < uriList.size(); i++)
						uris[i] = uriList.get(i);
				}
			}
		}

		return uris;
	}

	/**
	 * Returns the application label from the package manager.
	 * 
	 * @param context
	 *            An Android context.
	 * @return The application label.
	 */
	static String getAppLabel(final Context context) {
		final PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (final NameNotFoundException e) {
		}
		String applicationLabel;
		if (applicationInfo != null)
			applicationLabel = (String) packageManager
					.getApplicationLabel(applicationInfo);
		else
			applicationLabel = "(unknown)";
		return applicationLabel;
	}
}
