/*
 * Opens an email draft to the support address with subject Support through EmailComposer, using
 * the Preferences screen as context, and reports the click as handled.
 */
package com.pelrezo.stickit;

import android.preference.Preference;

final class SupportEmailListener implements Preference.OnPreferenceClickListener
{
    final Preferences preferences;

    SupportEmailListener(Preferences preferences) { this.preferences = preferences; }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        EmailComposer composer = new EmailComposer(preferences);
        composer.setRecipients(new String[] {"support@app-support.example"});
        composer.setSubject("Support");
        composer.send();
        return true;
    }
}
