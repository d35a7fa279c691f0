package com.pelrezo.stickit;

/**
 * Wraps a raw ID string; toString returns it unchanged.
 */
abstract public class VideoId {
	protected String videoId;

	public VideoId(final String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Returns the ID of this video.
	 * 
	 * @return The ID of this video.
	 */
	public final String getVideoId() {
		return videoId;
	}

	/**
	 * Returns the ID of this video.
	 * 
	 * @return The ID of this video.
	 */
	@Override
	public String toString() {
		return videoId;
	}

}
