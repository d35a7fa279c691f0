/*
 * Tests the questions asked when a second video is opened while a window is already up, namely the
 * multi-view warning and the add-or-play dialog, and also the rate-me dialog that event tracking
 * starts. Each test begins with one window playing a.mp4, after the package is signed and Vitamio
 * is registered as installed. answerWarning and addOrPlay then open b.mp4 and answer the dialog,
 * and serve runs whatever service start the answer produced.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final PlaybackTest playback = new PlaybackTest();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openAWindow() throws Exception {
        PlaybackTest.sign();
        PlaybackTest.installVitamio();
        playback.proxy(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/a.mp4")));
    }

    @After
    public void closeWindows() {
        // VideoService.windows is static, so it carries over into the next test unless it is
        // cleared here.
        VideoService.windows.clear();
    }

    /**
     * Opens b.mp4 while the a.mp4 window is up, clicks the given button of the warning dialog,
     * runs the posted work, and then serves the service start the answer produced, if any.
     */
    private void answerWarning(int button) {
        playback.proxy(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/b.mp4")));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        playback.serve();
    }

    @Test
    public void yesToTheMultiViewWarningOpensASecondWindow() {
        answerWarning(R.id.btnYes);
        assertEquals(2, VideoService.getWindowCount());
        // Yes also clears the first-time flag, so the warning does not come back.
        assertEquals(false, Settings.isFirstMultiView());
    }

    @Test
    public void noKeepsOneWindowAndTryAsksAgainNextTime() {
        answerWarning(R.id.btnNo);
        assertEquals(1, VideoService.getWindowCount());
        assertEquals(false, Settings.isMultiViewEnabled());
        assertEquals(false, Settings.isFirstMultiView());
        // The flag is set back by hand so the warning shows again for the Try button.
        Settings.putBoolean("first_multiview", true);
        answerWarning(R.id.btnTry);
        assertEquals(2, VideoService.getWindowCount());
        // Try opens the second window but leaves the flag set, so the warning will appear again
        // next time.
        assertEquals(true, Settings.isFirstMultiView());
    }

    /**
     * Skips the warning by clearing its flag, then opens b.mp4 without running the service and
     * answers the add-or-play question. A button of 0 cancels the question; any other value clicks
     * that dialog button.
     */
    private ProxyActivity addOrPlay(int button) {
        Settings.putBoolean("first_multiview", false);
        ProxyActivity activity = playback.proxyOnly(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/b.mp4")));
        AlertDialog question = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (button == 0)
            question.cancel();
        else
            question.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        playback.serve();
        return activity;
    }

    @Test
    public void addEnqueuesPlayReplacesAndBackLeaves() {
        addOrPlay(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Added to the playlist", ShadowToast.getTextOfLatestToast());
        // After Add, the first window still plays a.mp4.
        assertEquals("file:///sdcard/a.mp4", shadowOf(PlaybackTest.player(PlaybackTest.screen().get(0))).getVideoURIString());
        addOrPlay(DialogInterface.BUTTON_NEGATIVE);
        // Play replaces the video in the first window rather than opening a second window.
        assertEquals("file:///sdcard/b.mp4", shadowOf(PlaybackTest.player(PlaybackTest.screen().get(0))).getVideoURIString());
        // Cancelling finishes the proxy without opening a window, so the count stays at one.
        assertTrue(addOrPlay(0).isFinishing());
        assertEquals(1, VideoService.getWindowCount());
    }

    /**
     * Records the given number of plays through RememberDialog.trackEvent. It returns the
     * RateMeDialog built from the next activity the tracking started, or null if none was started.
     */
    private RateMeDialog track(int plays) {
        RateMeDialog dialog = null;
        for (int i = 0; i < plays; i++)
            RememberDialog.trackEvent(app, RateMeDialog.class, RateMeDialog.settings);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null)
            dialog = Robolectric.buildActivity(RateMeDialog.class, started).setup().get();
        return dialog;
    }

    @Test
    public void rateMeShowsOnTheEighthPlayAndLaterReArmsIt() {
        assertNull(track(6)); // the proxy tracked the first play
        // This is the eighth tracked play, one from the proxy plus seven here, and it starts the
        // dialog.
        RateMeDialog dialog = track(1);
        assertEquals(app.getString(R.string.txtPlzRateMe), ((TextView) dialog.findViewById(R.id.txtRememberDialog)).getText());
        // The first time the dialog appears, its negative button is hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnNegative).getVisibility());
        dialog.findViewById(R.id.btnNeutral).performClick();
        assertTrue(dialog.isFinishing());
        // After the neutral button, nine more plays start nothing, and the tenth shows the dialog
        // again, this time with a labelled negative button.
        assertNull(track(9));
        dialog = track(1);
        assertEquals("Na!", ((TextView) dialog.findViewById(R.id.btnNegative)).getText());
        dialog.findViewById(R.id.btnNegative).performClick();
        // After the negative button, thirty more plays start nothing.
        assertNull(track(30));
    }

    @Test
    public void rateMeOpensThisAppsStorePageAndStops() {
        // Seven plays here plus the proxy's one make eight, which starts the dialog.
        RateMeDialog dialog = track(7);
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("market://details?id=com.pelrezo.stickit", shadowOf(dialog).getNextStartedActivity().getDataString());
        // After the store page has been opened, thirty more plays start nothing.
        assertNull(track(30));
    }
}
