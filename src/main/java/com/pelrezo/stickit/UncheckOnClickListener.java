/*
 * Keeps two preferences exclusive: checking the clicked checkbox unchecks the multi-view checkbox
 * on the Preferences screen.
 */
package com.pelrezo.stickit;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class UncheckOnClickListener implements Preference.OnPreferenceClickListener
{
    final Preferences preferences;
    
    UncheckOnClickListener(Preferences preferences) { this.preferences = preferences; }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        // The checkbox has already toggled, so this is its new state; returning false leaves the
        // click unhandled for default processing.
        if (((CheckBoxPreference) preference).isChecked()) {
            preferences.multiviewPref.setChecked(false);
        }

        return false;
    }
}
