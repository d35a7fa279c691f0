/*
 * Loads the preference screen from XML and attaches click listeners to the support email, more
 * apps, share and background entries. It also sets the "About" category title to include the app's
 * version name. Each listener object is built when a field is initialized, with this activity
 * passed in.
 */
package com.pelrezo.stickit;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

public class Preferences extends PreferenceActivity {

	CheckBoxPreference multiviewPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.preferences);

		findPreference("screen_support_email")
				.setOnPreferenceClickListener(supportEmailListener);

		findPreference("screen_more_apps").setOnPreferenceClickListener(
				moreAppsListener);

		findPreference("screen_share").setOnPreferenceClickListener(
				shareListener);

		// Only stored here. The listeners for this entry are not attached in this class.
		multiviewPref = (CheckBoxPreference) findPreference("enable_multiview");

		// Clicks on "enable_background" go to an UncheckOnClickListener that holds this activity.
		findPreference("enable_background")
				.setOnPreferenceClickListener(
						new UncheckOnClickListener(this)
				);
		
		PreferenceCategory category = (PreferenceCategory) findPreference("category_about");
		// For example, a version name of 2.1 gives the title "About 2.1".
		category.setTitle("About "+AppUtils.getVersionName(this));
		
	}

	/**
	 * These field initializers run before onCreate, so the listeners already exist when they are
	 * attached there.
	 */
	private Preference.OnPreferenceClickListener supportEmailListener = new SupportEmailListener(this);

	private Preference.OnPreferenceClickListener moreAppsListener = new MoreAppsListener(this);

	private Preference.OnPreferenceClickListener shareListener = new ShareAppListener(this);
}
