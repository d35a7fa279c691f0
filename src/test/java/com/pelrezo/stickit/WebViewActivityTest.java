/*
 * Checks WebViewActivity under Robolectric's WebView shadow. It must load the page given as intent
 * data and hand clicked links to other apps as ACTION_VIEW intents. The back key must step through
 * web history, and the progress bar's alpha must reach full when a page starts and zero when it
 * finishes.
 */
package com.pelrezo.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void loadsItsPageAndLinksLeaveAsViewIntents() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().setData(Uri.parse("http://howto.example/"))).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("http://howto.example/", shadowOf(webView).getLastLoadedUrl());

        // A link ending in .mp4 leaves with type video/mp4, while the plain page below gets no
        // type. Returning true means the WebView does not load the link itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://v.example/a.mp4"));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        assertEquals("http://v.example/a.mp4", video.getDataString());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://page.example/");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://page.example/", page.getDataString());
        assertEquals(null, page.getType());
        // From here on, startActivity throws when no activity resolves the intent. The unknown
        // scheme must still return true, so the activity has to absorb that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "nothing://here"));
    }

    @Test
    public void backWalksTheWebHistory() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        shadowOf(webView).pushEntryToHistory("http://one.example/");
        shadowOf(webView).pushEntryToHistory("http://two.example/");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two history entries allow exactly one step back: the second press finds no history left
        // and must not call goBack again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void progressBarFadesInAndOut() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://one.example/", null);
        android.view.animation.Transformation t = new android.view.animation.Transformation();
        activity.progressBar.getAnimation().getTransformation(Long.MAX_VALUE, t);
        assertEquals(1f, t.getAlpha(), 0.01f);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://one.example/");
        activity.progressBar.getAnimation().getTransformation(Long.MAX_VALUE, t);
        assertEquals(0f, t.getAlpha(), 0.01f);
    }
}
