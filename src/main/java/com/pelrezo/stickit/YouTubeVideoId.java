/*
 * VideoId subtype for YouTube IDs, storing the given string unchanged.
 */
package com.pelrezo.stickit;

final public class YouTubeVideoId extends VideoId {
	public YouTubeVideoId(final String videoId) {
		super(videoId);
	}
}
