/*
 * A rate-me prompt, built on the counting dialog, with a positive button bound to a RateMeListener
 * and a "Later" button. A "Na!" button is added from the second showing on.
 */
package com.pelrezo.stickit;

import android.os.Bundle;

public class RateMeDialog extends RememberDialog {

	/**
	 * trackEvent uses 8 as the event count before the first showing and 10 as the events added
	 * before each later showing.
	 */
	public final static Dimensions settings = new Dimensions(8, 10);

	private ActionCallback rateListener = new RateMeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setMessage(getString(R.string.txtPlzRateMe));

		this.setButton(POSITIVE, "Rate me !", rateListener);
		this.setButton(NEUTRAL, "Later", null);

		// The superclass onCreate has already counted this showing, so a count above 1 means at
		// least the second time.
		if (this.getShownCount() > 1) {
			this.setButton(NEGATIVE, "Na!", null);
		}

	}

}
