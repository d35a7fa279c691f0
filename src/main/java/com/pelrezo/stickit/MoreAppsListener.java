/*
 * Handles a click on a preference by starting a store search view from the Preferences screen
 * passed in at construction.
 */
package com.pelrezo.stickit;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Opens the store's search for the other apps of this app's maker.
 */
final class MoreAppsListener implements Preference.OnPreferenceClickListener
{
    final Preferences preferences;

    MoreAppsListener(Preferences preferences) { this.preferences = preferences; }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        preferences.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Pelrezo")));
        // Returning true marks the click as handled.
        return true;
    }
}
