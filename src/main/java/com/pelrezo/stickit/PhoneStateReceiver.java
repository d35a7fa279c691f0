/*
 * Hides every floating window of VideoService in response to screen-off and phone-state
 * broadcasts. Screen-off hides them only when Settings enables auto-minimize. A ringing call hides
 * them whatever the setting and also pauses them.
 */
package com.pelrezo.stickit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

final class PhoneStateReceiver extends BroadcastReceiver {
	/**
	 * The parent service.
	 */
	final VideoService service;

	/** Construct the PhoneStateReceiver around a parent service. */
	PhoneStateReceiver(final VideoService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		Log.d(AppUtils.TAG, "Action : " + action);
		boolean pause = false, stop = false;
		// Is screen off?
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			if (Settings.isAutoMinimizeEnabled())
				// then suspend windows
				pause = true;
		} else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			final Bundle extras = intent.getExtras();
			// A phone-state broadcast without extras is ignored entirely.
			if (extras == null)
				return;
			final String state = extras.getString(TelephonyManager.EXTRA_STATE);
			Log.v(AppUtils.TAG, "State: " + state);
			if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
				// then suspend windows
				pause = true;
				stop = true;
			}
		}
		if (pause)
			// then suspend window and hide them
			for (final FloatingWindow window : VideoService.windows) {
				// Each window is first reported removed to the service and then hidden. The pause
				// cast requires every window in VideoService.windows to implement Player.
				service.onWindowRemoved(window);
				if (stop)
					((Player) window).pause();
				window.hide();
			}
	}
}
