/*
 * Parses an '&'-separated key=value string and keeps the raw url value, or null if absent.
 */
package com.pelrezo.stickit;

import java.util.HashMap;
import java.util.Map;

final public class StreamEntry {
	protected String url;

	public StreamEntry(final String entry) {
		String[] segments = entry.split("&");
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < segments.length; i++) {
			// A value containing '=' is cut there, e.g. 'url=a=b' stores 'a'.
			final String[] pair = segments[i].split("=");
			if ((pair != null) && (pair.length >= 2))
				params.put(pair[0], pair[1]);
		}
		url = params.get("url");
	}

	public final String getUrl() {
		return url;
	}
}
