/*
 * Exercises VideoService through one Robolectric ServiceController, sending each intent as a start
 * command. Results are read from the static VideoService.windows list, from PlaybackTest's screen
 * and player helpers, and from the shadowed notifications. Windows live in that static list beyond
 * any one service, so every test clears it afterwards. The cases cover reusing a window, playlist
 * adds, minimise and show, window IDs with saved positions, close-all, and the screen-off and
 * ringing broadcasts.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {
    private final ServiceController<VideoService> controller = Robolectric.buildService(VideoService.class);
    /**
     * JUnit makes a new instance for each test, so every test gets its own service on which
     * onCreate has run but no start command yet.
     */
    private final VideoService service = controller.create().get();

    @Before
    public void setUp() throws Exception {
        PlaybackTest.sign();
    }

    @After
    public void closeWindows() {
        VideoService.windows.clear();
    }

    private void start(Intent intent) {
        // The same controller is reused, so every intent reaches the one service instance created
        // above.
        controller.withIntent(intent).startCommand(0, 1);
    }

    private static Intent view(String name) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/" + name));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no notification with that ID was posted.
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void opensReusesMinimisesShowsAndClosesAWindow() {
        start(view("a.mp4"));
        FloatingWindow window = VideoService.windows.get(0);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("com.pelrezo.stickit.ACTION_CLOSE_ALL", shadowOf(foreground.contentIntent).getSavedIntent().getAction());

        // With enable_multiview not set, a second file replaces what the existing window plays
        // instead of opening another window.
        start(view("b.mp4"));
        assertEquals(1, VideoService.getWindowCount());
        assertSame(window, VideoService.windows.get(0));
        View screen = PlaybackTest.screen().get(0);
        assertEquals("file:///sdcard/b.mp4", shadowOf(PlaybackTest.player(screen)).getVideoURIString());

        // EXTRA_ADD queues the file after the current one. A toast confirms the add, and
        // completing the current video moves the player on to c.mp4.
        start(view("c.mp4").putExtra("EXTRA_ADD", true));
        assertEquals("Added to the playlist", ShadowToast.getTextOfLatestToast());
        VideoView player = PlaybackTest.player(screen);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals("file:///sdcard/c.mp4", shadowOf(player).getVideoURIString());

        // Minimising removes the window's view but keeps a notification under the window's ID,
        // whose content intent carries ACTION_SHOW.
        screen.findViewById(R.id.minimize).performClick();
        assertEquals(0, PlaybackTest.screen().size());
        Intent show = shadowOf(notification(window.getID()).contentIntent).getSavedIntent();
        assertEquals("com.pelrezo.stickit.ACTION_SHOW", show.getAction());
        start(show);
        assertEquals(1, PlaybackTest.screen().size());

        // The view reference taken before minimising still works after show, so the window
        // attaches the same view again; closing the last window stops the service.
        screen.findViewById(R.id.close).performClick();
        assertEquals(0, VideoService.getWindowCount());
        assertEquals(0, PlaybackTest.screen().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void eachWindowKeepsItsOwnIdAndPlace() {
        Settings.putBoolean("enable_multiview", true);
        // Positions are stored per window ID under keys such as window2_x, so the preset 40 must
        // be picked up by the window given ID 2.
        prefs().edit().putInt("window2_x", 40).commit();
        start(view("a.mp4"));
        start(view("b.mp4"));
        FloatingWindow first = VideoService.windows.get(0);
        FloatingWindow second = VideoService.windows.get(1);
        assertEquals(40, second.getX());
        first.setPosition(5, 6);
        // Closing the first window saves its position, so (5, 6) lands in window1_x and window1_y.
        PlaybackTest.screen().get(0).findViewById(R.id.close).performClick();
        assertEquals(5, prefs().getInt("window1_x", -1));
        // the freed ID goes to the next window, which opens where that one was left
        start(view("c.mp4"));
        // The new window is added after the surviving one, so it sits at list index 1 while taking
        // ID 1.
        FloatingWindow third = VideoService.windows.get(1);
        assertEquals(1, third.getID());
        assertEquals(6, third.getY());
    }

    @Test
    public void closeAllStopsTheServiceAndClosesEveryWindow() {
        Settings.putBoolean("enable_multiview", true);
        start(view("a.mp4"));
        start(view("b.mp4"));
        start(new Intent("com.pelrezo.stickit.ACTION_CLOSE_ALL"));
        // Close-all only makes the service stop itself. The windows are expected to be gone once
        // onDestroy runs, which the controller triggers here.
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertEquals(0, VideoService.getWindowCount());
        assertEquals(0, PlaybackTest.screen().size());
    }

    @Test
    public void screenOffHidesTheWindowsOnlyWithAutoMinimize() {
        start(view("a.mp4"));
        VideoView player = PlaybackTest.player(PlaybackTest.screen().get(0));
        // The setting is read when the broadcast arrives, so toggling it between the two
        // broadcasts changes the outcome.
        Settings.putBoolean("enable_autominimize", false);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, PlaybackTest.screen().size());
        Settings.putBoolean("enable_autominimize", true);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(0, PlaybackTest.screen().size());
        // The hidden window gets its notification under ID 1, the first window's ID. Its player
        // stays in the START state, so screen-off hides the window without pausing playback.
        assertNotNull(notification(1));
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void ringingHidesAndPausesTheWindows() {
        start(view("a.mp4"));
        VideoView player = PlaybackTest.player(PlaybackTest.screen().get(0));
        // Unlike screen-off, a ringing phone both hides the window and pauses its player, with no
        // setting involved.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(0, PlaybackTest.screen().size());
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The broadcast is delivered through the main looper, so idling it runs the receivers
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
