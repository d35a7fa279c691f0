/*
 * Runs the YouTube playback path against VideoInfoServer on a local port. Setup writes zero-filled
 * files whose length ranks the formats and points the app at the server through the
 * stickit.videoinfo.url system property. It also makes AsyncTask run its background work on the
 * calling thread. Tests cover the format chosen for the connection type, the mobile watch page
 * used without the API, the error dialog, link parsing, the nearest-format fallback and format
 * sort order. The property and the static windows list are reset after each test.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class YouTubeTest {
    private final PlaybackTest playback = new PlaybackTest();
    private File folder;
    private VideoInfoServer server;

    /** Stand-in videos: the larger file is the better format. */
    @Before
    public void startServer() throws Exception {
        PlaybackTest.sign();
        folder = Files.createTempDirectory("videos").toFile();
        video("abc_123.22.mp4", 300);
        video("abc_123.18.mp4", 200);
        video("abc_123.17.3gp", 100);
        video("wide.22.mp4", 300);
        video("wide.45.webm", 200);
        server = new VideoInfoServer(folder);
        System.setProperty("stickit.videoinfo.url", server.getUrl() + "/get_video_info");
        // Background work runs inline, so a fetch has finished before the main looper is idled and
        // its result is delivered.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void video(String name, int size) throws Exception {
        Files.write(new File(folder, name).toPath(), new byte[size]);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("stickit.videoinfo.url");
        VideoService.windows.clear();
    }

    /**
     * Idling between proxy and serve delivers what was posted to the main looper first. The played
     * URI is then read from the first screen's player.
     */
    private String played(String link) {
        playback.proxy(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
        playback.serve();
        return shadowOf(PlaybackTest.player(PlaybackTest.screen().get(0))).getVideoURIString();
    }

    @Test
    public void withTheApiALinkPlaysTheStreamOfTheChosenFormat() {
        Settings.putBoolean("enable_youtube_api", true);
        // With the default telephony state the app picks format 17, which the server maps to the
        // 3gp file.
        assertEquals(server.getUrl() + "/videos/abc_123.17.3gp", played("http://www.youtube.com/watch?v=abc_123"));
    }

    @Test
    public void aFastConnectionChoosesFormat18() {
        Settings.putBoolean("enable_youtube_api", true);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // HSPA with data connected counts as fast and lifts the choice to format 18.
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
        shadowOf(phone).setDataState(TelephonyManager.DATA_CONNECTED);
        assertEquals(server.getUrl() + "/videos/abc_123.18.mp4", played("http://youtu.be/abc_123"));
    }

    @Test
    public void withoutTheApiTheMobileWatchPagePlaysAsMp4() {
        assertEquals("http://m.youtube.com/#/watch?v=abc_123", played("http://www.youtube.com/embed/abc_123"));
    }

    private String error(String link) {
        Settings.putBoolean("enable_youtube_api", true);
        playback.proxy(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idle();
        // A failed lookup must open no window; the message is read from the latest alert dialog.
        assertEquals(0, VideoService.getWindowCount());
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void anErrorAnswerOrAFailedFetchShowsTheError() {
        // The error code and the reason from the server's answer are joined into the message.
        assertEquals("Error occurred, YouTube says :\nThe video nothing is not available. (error 100)",
                error("http://www.youtube.com/watch?v=nothing"));
        // With the server stopped the fetch itself fails, and only the fixed prefix of the message
        // is checked.
        server.stop();
        assertEquals(true, error("http://www.youtube.com/watch?v=abc_123").startsWith("Error occurred :\n"));
    }

    @Test
    public void theIdIsFoundInEveryLinkForm() {
        String[] links = { "http://www.youtube.com/watch?v=abc_123&feature=share", "http://m.youtube.com/#/watch?v=abc_123",
                "http://youtu.be/abc_123", "http://www.youtube.com/v/abc_123?hl=en", "http://www.youtube.com/e/abc_123",
                "http://www.youtube.com/embed/abc_123" };
        for (String link : links)
            assertEquals(link, "abc_123", VideoInfo.parseVideoId(Uri.parse(link)).getVideoId());
        // Another host, or a youtube.com path that names no video, gives null.
        assertNull(VideoInfo.parseVideoId(Uri.parse("http://vimeo.example/v/abc_123")));
        assertNull(VideoInfo.parseVideoId(Uri.parse("http://www.youtube.com/user/abc")));
    }

    private String stream(String id, int format) throws Exception {
        Uri uri = VideoInfo.fetch(new YouTubeVideoId(id)).getStreamUri(new VideoFormat(format));
        // Only the file name is compared, since the rest of the URI carries the server's port,
        // which changes on every run.
        return uri == null ? null : uri.getLastPathSegment();
    }

    @Test
    public void theNearestAvailableFormatIsTaken() throws Exception {
        assertEquals("abc_123.22.mp4", stream("abc_123", 22));
        // abc_123 has no format 43, so the nearest available one, 18, is taken.
        assertEquals("abc_123.18.mp4", stream("abc_123", 43));
        assertEquals("wide.45.webm", stream("wide", 45));
        // 18 walks to 17 and 13 first, then the other way to 43, 44 and 22
        assertEquals("wide.22.mp4", stream("wide", 18));
        // Format 99 yields no stream for wide, so getStreamUri returns null and that null is
        // passed on.
        assertNull(stream("wide", 99));
        try {
            VideoInfo.fetch(new YouTubeVideoId("nothing"));
            fail();
        } catch (VideoInfoException e) {
            assertEquals("The video nothing is not available. (error 100)", e.getMessage());
        }
    }

    @Test
    public void formatsRankBy3gpThenMp4ThenWebmThenFlv() {
        List<VideoFormat> formats = new ArrayList<VideoFormat>();
        for (int code : new int[] { 5, 99, 43, 22, 18, 17 })
            formats.add(new VideoFormat(code));
        Collections.sort(formats);
        int[] sorted = new int[formats.size()];
        for (int i = 0; i < sorted.length; i++)
            sorted[i] = formats.get(i).getFormatCode();
        // Code 99, which belongs to none of the named families, is expected to sort after WebM's
        // 43 and before FLV's 5.
        assertEquals(Arrays.toString(new int[] { 17, 18, 22, 43, 99, 5 }), Arrays.toString(sorted));
        // A fmt_list entry parses to its code, and its 1280x720 size is shown as 720p.
        assertEquals("MP4 720p", new VideoFormat("22/1280x720/9/0/115").toString());
    }
}
