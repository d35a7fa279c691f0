/*
 * An activity that appears after a number of tracked events, with per-class counters stored in a
 * SharedPreferences file named after the class. trackEvent adds one event and starts the activity
 * once the event count reaches "next". The activity's onCreate increments "shown" and moves "next"
 * one threshold past the current event count. disable sets "next" to -1, which stops all counting.
 * Subclasses call setMessage and setButton after super.onCreate has bound the views.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Used to show a dialog every so many events. Counts are stored in
 * preferences files: track events with "trackEvent".
 */
public abstract class RememberDialog extends Activity {

	// indexes of the button slots
	final static int POSITIVE = 2, NEUTRAL = 0, NEGATIVE = 1;

	/**
	 * Indexed by the slot constants. Buttons are null until onCreate binds them.
	 */
	Button[] buttons = new Button[] { null, null, null };
	ActionCallback[] buttonListeners = new ActionCallback[] { null, null, null };

	/**
	 * Opened on the file named in the launching intent. It must match the file trackEvent wrote
	 * to.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private int eventsThreshold;

	private TextView messageView;

	private View.OnClickListener clickListener = new RememberPositiveListener(
			this);
	private View.OnClickListener neutralClickListener = new RememberNeutralListener(
			this);

	/**
	 * A missing key reads as 0.
	 */
	private int readInt(String key) {
		return prefs.getInt(key, 0);
	}

	/**
	 * Should be called each time the app handles an event so that events are
	 * counted and the dialog is shown once the threshold is reached.
	 */
	public static void trackEvent(Context ctx, final Class cls,
			final Dimensions d) {
		SharedPreferences prefs = ctx.getSharedPreferences(cls.getName(),
				Context.MODE_PRIVATE);

		// Until the first showing, "next" defaults to d.width. For example, with width 8 the
		// eighth event starts the activity.
		int next = prefs.getInt("next", d.width);

		// A negative "next" means disabled, so no further events are even counted.
		if (next >= 0) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			int events = prefs.getInt("events", 0) + 1;
			prefsEditor.putInt("events", events);
			prefsEditor.commit();

			// If the dialog is not dismissed, every later event at or past "next" starts it again.
			// Its onCreate is what moves "next" forward.
			if (events >= next) {
				// the calling class name is used as the prefs file name
				Intent intent = new Intent(ctx, cls);
				intent.putExtra("EXTRA_PREFERENCES_FILENAME", cls.getName());
				intent.putExtra("EXTRA_EVENTS_FOR_LATER_INVOCATION", d.height);
				// NEW_TASK is required to start an activity from a context that is not an
				// activity, such as a service.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);
			}
		}
	}

	private void writeInt(String key, int value) {
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	public final int getShownCount() {
		return readInt("shown");
	}

	/**
	 * Requires onCreate to have run first, because buttons stay null until then. A null callback
	 * still shows the button.
	 */
	public final void setButton(int index, CharSequence text,
			ActionCallback cb) {
		buttonListeners[index] = cb;
		buttons[index].setText(text);
		buttons[index].setVisibility(View.VISIBLE);
	}

	public final void setMessage(CharSequence text) {
		messageView.setTextSize(15);
		messageView.setText(text);
	}

	public final void disable() {
		writeInt("next", -1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 3 when the extra is absent.
		eventsThreshold = getIntent().getIntExtra("EXTRA_EVENTS_FOR_LATER_INVOCATION",
				3);
		prefs = getSharedPreferences(getIntent().getStringExtra("EXTRA_PREFERENCES_FILENAME"),
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		setContentView(R.layout.rememberdialog);

		// The negative and positive buttons share one listener, while neutral has its own. All
		// three stay hidden until setButton is called.
		buttons[NEGATIVE] = (Button) findViewById(R.id.btnNegative);
		buttons[NEGATIVE].setOnClickListener(clickListener);
		buttons[NEGATIVE].setVisibility(View.INVISIBLE);

		buttons[NEUTRAL] = (Button) findViewById(R.id.btnNeutral);
		buttons[NEUTRAL].setOnClickListener(neutralClickListener);
		buttons[NEUTRAL].setVisibility(View.INVISIBLE);

		buttons[POSITIVE] = (Button) findViewById(R.id.btnPositive);
		buttons[POSITIVE].setOnClickListener(clickListener);
		buttons[POSITIVE].setVisibility(View.INVISIBLE);

		messageView = (TextView) findViewById(R.id.txtRememberDialog);

		// Each creation reschedules the next showing. For example, events = 8 with a threshold of
		// 10 gives next = 18.
		writeInt("shown", readInt("shown") + 1);
		writeInt("next", readInt("events") + eventsThreshold);

	}

}
