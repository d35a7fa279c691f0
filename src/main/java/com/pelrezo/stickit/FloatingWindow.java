package com.pelrezo.stickit;

import android.graphics.Bitmap;

/**
 * The basic interface of a floating-window in the VideoService.
 * 
 * 
 */
public interface FloatingWindow {
	/**
	 * Close the window.
	 */
	public void close();

	/**
	 * Gets the height in pixels.
	 * 
	 * @return The height in pixels.
	 */
	public int getHeight();

	/**
	 * Gets the ID of the window.
	 * 
	 * @return The ID of the window.
	 */
	public int getID();

	/**
	 * Gets the picture for this window.
	 * 
	 * @return The picture for this window.
	 */
	public Bitmap getPicture();

	/**
	 * Gets the title of the window.
	 * 
	 * @return The title of the window.
	 */
	public CharSequence getTitle();

	/**
	 * Gets the width in pixels.
	 * 
	 * @return The width in pixels.
	 */
	public int getWidth();

	/**
	 * Gets the x-position in pixels.
	 * 
	 * @return The x-position in pixels.
	 */
	public int getX();

	/**
	 * Gets the y-position in pixels.
	 * 
	 * @return The y-position in pixels.
	 */
	public int getY();

	/**
	 * Hides the window.
	 */
	public void hide();

	/**
	 * Sets the window listener to receive updates on the state of the window.
	 * 
	 * @param onWindowListener
	 *            The window listener to receive updates on the state of the
	 *            window.
	 */
	public void setOnWindowListener(OnWindowListener onWindowListener);

	/**
	 * Sets the exact x and y-position of the window.
	 * 
	 * @param x
	 *            New x-pos
	 * @param y
	 *            New y-pos
	 */
	public void setPosition(int x, int y);

	/**
	 * Sets the exact width and height of the window
	 * 
	 * @param w
	 *            New pixel width
	 * @param h
	 *            New pixel height
	 */
	public void setSize(int w, int h);

	/**
	 * Sets the window title.
	 * 
	 * @param title
	 *            The string title
	 */
	public void setTitle(String title);

	/**
	 * Show this window.
	 */
	public void show();
}
