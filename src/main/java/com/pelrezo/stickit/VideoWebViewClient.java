package com.pelrezo.stickit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class VideoWebViewClient extends WebViewClient {
	final WebViewActivity activity;

	VideoWebViewClient(final WebViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * Whenever user clicks on a link or when the user asks to load a url, first
	 * check if it is a video url.
	 * 
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		// Every link leaves the WebView. ".mp4" URLs get an explicit video/mp4 type so a player
		// handles them, and all others open as a plain VIEW intent. Returning true stops the
		// WebView loading the URL itself.
		// A link that no app can open is ignored, and the page stays.
		try {
			if (url.endsWith(".mp4")) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), "video/mp4");
				view.getContext().startActivity(intent);
			} else if (url.startsWith("market://")) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			} else {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				view.getContext().startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) {
		// Fades the progress bar out over 250 ms; setFillAfter keeps it invisible after the
		// animation ends.
		activity.setProgressBarIndeterminateVisibility(false);
		final AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setFillAfter(true);
		anim.setDuration(250);
		activity.progressBar.setAnimation(anim);
		anim.startNow();

		activity.setTitle(view.getTitle());
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(final WebView view, final String url,
			final Bitmap bitmap) {
		// The reverse of onPageFinished: fades the bar in as loading starts. The title here may
		// still be that of the previous page.
		activity.setProgressBarIndeterminateVisibility(true);
		final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setFillAfter(true);
		anim.setDuration(250);
		activity.progressBar.setAnimation(anim);
		anim.startNow();
		activity.setTitle(view.getTitle());
		super.onPageStarted(view, url, bitmap);
	}

}
