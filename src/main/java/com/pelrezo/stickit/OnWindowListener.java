package com.pelrezo.stickit;

/**
 * Defines a listener for all windows to receive notifications about their state
 * in the VideoService.
 * 
 * 
 */
public interface OnWindowListener {
	/**
	 * Invoked when an window is added to the VideoService.
	 * 
	 * @param window
	 *            The window that was added.
	 */
	public void onWindowAdded(FloatingWindow window);

	/**
	 * Invoked when a window is removed from the VideoService.
	 * 
	 * @param window
	 *            The window that was removed.
	 */
	public void onWindowRemoved(FloatingWindow window);
}
