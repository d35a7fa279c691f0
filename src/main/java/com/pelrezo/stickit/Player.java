/*
 * Playback operations: start or queue a Uri, pause, and report native mode.
 */
package com.pelrezo.stickit;

import android.net.Uri;

public interface Player {
	public void start(Uri uri, boolean useNative);

	public void enqueue(Uri uri, boolean useNative);

	public void pause();

	public boolean isNative();
}
