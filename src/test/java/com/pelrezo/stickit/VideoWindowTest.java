/*
 * Tests the floating video window, both built directly and as opened by VideoService. It covers
 * the window theme and title, moving the window by dragging the title bar, and resizing it by
 * dragging the resize handle. It also covers playlist order driven by completion callbacks, the
 * switch between Vitamio's view and Android's VideoView, and the picture taken from the current
 * frame. Windows built directly are shown through the player helper, which also returns their
 * player view.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelrezo.stickit.lib.VideoWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoWindowTest {
    private static final Uri A = Uri.parse("file:///sdcard/a.mp4"), B = Uri.parse("file:///sdcard/b.mp4"),
            C = Uri.parse("file:///sdcard/c.mp4");

    @After
    public void closeWindows() {
        VideoService.windows.clear();
    }

    /**
     * Sends only a down and a move, with no up; both events share one timestamp and start from
     * (100, 100). The window is expected to follow the move at once, shifted by exactly dx and dy.
     */
    private static void drag(View view, int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void theServicesWindowWearsTheThemeAndMovesAndResizesByDrag() throws Exception {
        PlaybackTest.sign();
        Settings.putString("window_theme", "3");
        Robolectric.buildService(VideoService.class, new Intent(Intent.ACTION_VIEW, A)).create().startCommand(0, 1);
        FloatingWindow window = VideoService.windows.get(0);
        View screen = PlaybackTest.screen().get(0);
        assertEquals(0xFF101010, ((ColorDrawable) screen.getBackground()).getColor());
        assertEquals("a.mp4", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        int x = window.getX(), y = window.getY(), w = window.getWidth(), h = window.getHeight();
        drag(screen.findViewById(R.id.titlebar), 30, 50);
        assertEquals(x + 30, window.getX());
        assertEquals(y + 50, window.getY());
        drag(screen.findViewById(R.id.resize), 40, 20);
        assertEquals(w + 40, window.getWidth());
        assertEquals(h + 20, window.getHeight());
        // The resize must reach the view's layout params as well as the window's own width.
        assertEquals(w + 40, screen.getLayoutParams().width);
    }

    private static VideoView player(VideoWindow window) {
        // show() attaches the window's view, which PlaybackTest.screen() then lists first.
        window.show();
        return PlaybackTest.player(PlaybackTest.screen().get(0));
    }

    @Test
    public void playsThePlaylistInOrderAndPauses() {
        VideoWindow window = new VideoWindow(RuntimeEnvironment.getApplication(), 1);
        // The second argument picks the player: true gives Android's VideoView and false gives
        // Vitamio's, as the engine test below shows.
        window.start(A, true);
        window.enqueue(B, true);
        ShadowVideoView player = shadowOf(player(window));
        assertEquals(A.toString(), player.getVideoURIString());
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(B.toString(), player.getVideoURIString());
        player.getOnCompletionListener().onCompletion(null);
        // With A and B both finished, enqueue plays C at once instead of waiting for another
        // completion.
        window.enqueue(C, true);
        assertEquals(C.toString(), player.getVideoURIString());
        window.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        // start replaces the playlist, so when A completes again nothing follows and the player
        // stays on A.
        window.start(A, true);
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(A.toString(), player.getVideoURIString());
    }

    @Test
    public void theEngineFollowsTheNativeFlag() {
        VideoWindow window = new VideoWindow(RuntimeEnvironment.getApplication(), 1);
        window.start(A, false);
        assertFalse(window.isNative());
        VideoView vitamio = player(window);
        // The Vitamio view here subclasses Android's VideoView, so the same shadow can read its
        // URI.
        assertTrue(vitamio instanceof io.vov.vitamio.widget.VideoView);
        assertEquals(A.toString(), shadowOf(vitamio).getVideoURIString());
        // Switching engines puts a different player view into the window's screen.
        window.start(B, true);
        assertTrue(window.isNative());
        assertFalse(PlaybackTest.player(PlaybackTest.screen().get(0)) instanceof io.vov.vitamio.widget.VideoView);
    }

    @Test
    public void thePictureIsTheCurrentFrame() {
        VideoWindow window = new VideoWindow(RuntimeEnvironment.getApplication(), 1);
        // Before any start there is no frame, so the picture is null.
        assertNull(window.getPicture());
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The frame is registered for A at time 0, so the picture is expected to come from the
        // start of the video.
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), A, 0, frame);
        window.start(A, true);
        assertTrue(frame.sameAs(window.getPicture()));
    }
}
