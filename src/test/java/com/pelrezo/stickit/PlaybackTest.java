/*
 * Drives the app as the system would: ProxyActivity receives a view or share intent, serve runs
 * the service it started, and the fake window manager's views are searched for floating windows
 * and their players. DialogsTest reuses the helpers here. sign gives the package a certificate
 * from the test resources, installVitamio registers the package Vitamio needs, and screen and
 * player find the windows and their video views. The static window list is cleared after every
 * test.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import io.vov.vitamio.VitamioInstaller;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Built on the first serve and then reused, so later starts reach the same service instance.
     */
    private ServiceController<VideoService> service;

    /** Gives the package a signing certificate, as a device does. */
    @Before
    public void signPackage() throws Exception {
        sign();
    }

    static void sign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (InputStream der = PlaybackTest.class.getResourceAsStream("/cert.der")) {
            // Replaces the package's signatures with the certificate read from cert.der on the
            // test class path.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] { new Signature(der.readAllBytes()) };
        }
    }

    @After
    public void closeWindows() {
        VideoService.windows.clear();
    }

    /** Runs the ProxyActivity as the system would, then the service it started. */
    ProxyActivity proxy(Intent intent) {
        ProxyActivity activity = proxyOnly(intent);
        serve();
        return activity;
    }

    static ProxyActivity proxyOnly(Intent intent) {
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    /** Runs the service with the intent that the app last started it with, if any. */
    void serve() {
        // getNextStartedService removes the start it returns, so each start is served once, and
        // with no start pending nothing runs.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            if (service == null)
                service = Robolectric.buildService(VideoService.class, started).create();
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /**
     * Keeps only the window manager's views that contain a video frame, which are the floating
     * windows, in the order they were added.
     */
    static List<View> screen() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService("window");
        List<View> windows = new ArrayList<View>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
            if (view.findViewById(R.id.video) != null)
                windows.add(view);
        return windows;
    }

    static VideoView player(View window) {
        // The video view is the first child of the window's video frame.
        return (VideoView) ((ViewGroup) window.findViewById(R.id.video)).getChildAt(0);
    }

    @Test
    public void aViewedFilePlaysInAFloatingWindow() {
        Uri clip = Uri.parse("file:///sdcard/Movies/clip.mp4");
        ProxyActivity activity = proxy(new Intent(Intent.ACTION_VIEW, clip));
        // The proxy finishes once it has handed the file on.
        assertTrue(activity.isFinishing());
        assertEquals(1, VideoService.getWindowCount());
        FloatingWindow window = VideoService.windows.get(0);
        // The title is the last path segment of the URI.
        assertEquals("clip.mp4", window.getTitle().toString());
        assertEquals(1, screen().size());
        assertEquals(clip.toString(), shadowOf(player(screen().get(0))).getVideoURIString());
    }

    static void installVitamio() {
        PackageInfo vitamio = new PackageInfo();
        // Registering an empty package under the name Vitamio needs is enough for the app to treat
        // Vitamio as installed.
        vitamio.packageName = VitamioInstaller.getCompatiblePackage();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(vitamio);
    }

    static ArrayList<Uri> clips(int count) {
        ArrayList<Uri> clips = new ArrayList<Uri>();
        for (int i = 0; i < count; i++)
            clips.add(Uri.parse("file:///sdcard/Movies/clip" + i + ".mp4"));
        return clips;
    }

    @Test
    public void sharedTextWithAnHttpVideoPlays() {
        // The text arrives as a SpannableString rather than a String, and the URL inside it still
        // plays.
        proxy(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, new android.text.SpannableString("http://media.example/movie.mp4")));
        assertEquals(1, screen().size());
        assertEquals("http://media.example/movie.mp4", shadowOf(player(screen().get(0))).getVideoURIString());
    }

    @Test
    public void severalSharedItemsOpenAtMostFourWindowsWithVitamio() {
        installVitamio();
        Settings.putBoolean("first_multiview", false);
        Settings.putBoolean("enable_multiview", true);
        proxy(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*").putExtra(Intent.EXTRA_STREAM, clips(5)));
        // Five shared items open only four windows.
        assertEquals(4, screen().size());
        for (int i = 0; i < 4; i++) {
            FloatingWindow window = VideoService.windows.get(i);
            // Window IDs count from 1 in window order.
            assertEquals(i + 1, window.getID());
            // the second window takes the other engine than the first
            assertEquals(i != 1, ((Player) window).isNative());
            // A window's player is the Vitamio widget exactly when isNative is false.
            assertEquals(i == 1, player(screen().get(i)) instanceof io.vov.vitamio.widget.VideoView);
        }
    }

    @Test
    public void withoutVitamioSeveralItemsPromptForTheStorePage() {
        Settings.putBoolean("first_multiview", false);
        ProxyActivity activity = proxy(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*").putExtra(Intent.EXTRA_STREAM, clips(2)));
        // Without Vitamio no window opens, and the proxy shows a prompt instead.
        assertEquals(0, VideoService.getWindowCount());
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vitamioNotFound), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page of the package Vitamio needs and finishes the
        // proxy.
        assertEquals("market://details?id=" + VitamioInstaller.getCompatiblePackage(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutVitamioBackgroundModeOrAPageAlsoPrompt() {
        ProxyActivity page = proxy(new Intent(Intent.ACTION_VIEW, Uri.parse("http://media.example/page.html")));
        // Without Vitamio, a web page leaves the proxy open with its prompt.
        assertEquals(false, page.isFinishing());
        // With background mode on, a plain file also leaves the proxy waiting on a prompt.
        Settings.putBoolean("enable_background", true);
        ProxyActivity file = proxy(new Intent(Intent.ACTION_VIEW, clips(1).get(0)));
        assertEquals(false, file.isFinishing());
        assertEquals(0, VideoService.getWindowCount());
        installVitamio();
        proxy(new Intent(Intent.ACTION_VIEW, Uri.parse("http://media.example/page.html")));
        // Once Vitamio is installed, the same page opens a window that plays through Vitamio
        // rather than the native player.
        assertEquals(1, VideoService.getWindowCount());
        assertEquals(false, ((Player) VideoService.windows.get(0)).isNative());
    }
}
