/*
 * Drives the Preferences activity under Robolectric, building a fresh activity for each test. The
 * tests call preference click listeners directly and read back the activity each listener tried to
 * start from the activity's shadow. They check that turning on the background option unchecks
 * multi-view, and that the chosen window theme reaches Settings as a layout. They also check that
 * the support, more-apps and share entries build the expected intents.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Preferences preferences;

    @Before
    public void setUp() {
        preferences = Robolectric.buildActivity(Preferences.class).setup().get();
    }

    /**
     * Calls the listener itself rather than performing a click, so a key with no preference or no
     * click listener throws NullPointerException. Returns null when the listener started no
     * activity.
     */
    private Intent click(String key) {
        Preference preference = preferences.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return shadowOf(preferences).getNextStartedActivity();
    }

    @Test
    public void backgroundClearsMultiViewAndTheThemeReachesTheWindows() {
        preferences.multiviewPref.setChecked(true);
        assertEquals(true, Settings.isMultiViewEnabled());
        CheckBoxPreference background = (CheckBoxPreference) preferences.findPreference("enable_background");
        // The box is checked before the listener runs, as on a real click, where the checkbox
        // toggles before the click listener is called; multi-view is expected to be cleared only
        // with background on.
        background.setChecked(true);
        click("enable_background");
        assertFalse(preferences.multiviewPref.isChecked());

        ((ListPreference) preferences.findPreference("window_theme")).setValue("2");
        assertEquals(R.layout.overlay_seven, Settings.getWindowLayout());
        assertEquals("About 1.0", preferences.findPreference("category_about").getTitle());
    }

    @Test
    public void supportMoreAppsAndShareStartTheirIntents() {
        Intent mail = click("screen_support_email");
        assertEquals("support@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("market://search?q=pub:Pelrezo", click("screen_more_apps").getDataString());
        Intent share = click("screen_share");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://market.android.com/details?id=com.pelrezo.stickit", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("StickIt", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
