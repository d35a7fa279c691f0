/*
 * Initializes Settings with the application context once, when the process starts and before any
 * activity is created.
 */
package com.pelrezo.stickit;

import android.app.Application;

public class App extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		Settings.init(getApplicationContext());
	}
	
}
