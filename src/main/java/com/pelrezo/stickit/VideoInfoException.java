package com.pelrezo.stickit;

/**
 * The error reported by a video info query.
 * 
 * 
 */
final public class VideoInfoException extends Exception {
	/**
	 * Default constructor.
	 * 
	 * @param message
	 *            The error message.
	 */
	public VideoInfoException(final String message) {
		// fetch builds the message as "reason (error N)", or "error N" when no reason is given.
		super(message);
	}
}
