/*
 * Builds a plain-text send intent whose subject is the app label and whose text is a market link
 * built from the package name, then starts it from the Preferences activity. Returning true marks
 * the click as handled.
 */
package com.pelrezo.stickit;

import android.content.Intent;
import android.preference.Preference;

final class ShareAppListener implements Preference.OnPreferenceClickListener
{
    final Preferences preferences;

    ShareAppListener(Preferences preferences) { this.preferences = preferences; }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        String message = String.format("http://market.android.com/details?id=%s", preferences.getPackageName());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppLabel(preferences));
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        preferences.startActivity(shareIntent);
        return true;
    }
}
