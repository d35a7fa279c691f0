/*
 * Receives a shared text or a URI and decides how to play it. If a YouTube id is found and the API
 * setting is on, a ResolveTask resolves it in the background. Otherwise the intent is redirected
 * to VideoService. Before resolving, onCreate may first show a multi-view warning, whose dismissal
 * calls back into resolveIntent, or an add-or-play question handled by listeners. launchPlayer
 * checks the Vitamio installation and, unless a warning dialog is needed, starts the service with
 * this activity's own intent and finishes.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import io.vov.vitamio.VitamioInstaller;
import io.vov.vitamio.VitamioInstaller.VitamioNotCompatibleException;
import io.vov.vitamio.VitamioInstaller.VitamioNotFoundException;

public class ProxyActivity extends Activity implements DialogInterface.OnDismissListener {

	/**
	 * Created in onCreate and never shown in this class. setStatus updates its text and
	 * launchPlayer dismisses it.
	 */
	ProgressDialog progressDialog;

	protected ResolveTask task;

	/**
	 * Set from a caught exception's message. When it is null, showError uses defaultErrorMessage.
	 */
	String errorMessage;

	/**
	 * Status and error texts kept as fields. Of these, only defaultErrorMessage is read in this
	 * class.
	 */
	protected String initMessage = "Initializing...";

	protected String bandwidthMessage = "Detecting bandwidth...";

	protected String playlistMessage = "Determining latest video in YouTube playlist...";

	protected String tokenMessage = "Retrieving YouTube token...";

	protected String bufferLowMessage = "Buffering low-bandwidth video...";

	protected String bufferHighMessage = "Buffering high-bandwidth video...";

	protected String commErrorMessage = "Communications error !";

	protected String defaultErrorMessage = "An error occurred during the retrieval of the video. "
			+ "This could be due to network issues. Please try again later.";

	/**
	 * Extract the YouTube video ID and resolve it in the background, or pass
	 * the intent on to the player.
	 */
	final void resolveIntent() {
		try {
			Intent intent = getIntent();
			VideoId videoId = null;
			Uri uri = null;

			// shared with another app
			Bundle extras = intent.getExtras();
			// Shared text is parsed as a URI first. The intent's data is used only when no text
			// was shared.
			if (extras != null) {
				CharSequence shared = extras.getCharSequence(Intent.EXTRA_TEXT);
				String text = shared == null ? null : shared.toString();
				if (text != null) {
					Log.i(getClass().getSimpleName(),
							"found text attachment : " + text);
					uri = Uri.parse(text);
				}
			}

			// UI
			if (uri == null) {
				uri = intent.getData();
			}

			if (uri != null) {
				videoId = VideoInfo.parseVideoId(uri);
			}

			if (videoId != null) {
				Log.i(getClass().getSimpleName(), "found YouTube id=" + videoId);

				// With the API off, the id is turned into a mobile watch URL. The intent is then
				// rewritten as VIEW of video/mp4 before being handed on.
				if (Settings.isYoutubeApiEnabled()) {
					// resolve the video in the background
					task = new ResolveTask(this);
					task.execute(videoId);
				} else {
					uri = Uri.parse("http://m.youtube.com/#/watch?v="+videoId);
					
					// pass the video to the player
					getIntent().setDataAndType(uri, "video/mp4");
					getIntent().setAction(Intent.ACTION_VIEW);
					launchPlayer();
				}

			} else {
				Log.i(getClass().getSimpleName(),
						"no YouTube id for URI = " + uri);
				launchPlayer();
			}
		} catch (Exception e) {
			errorMessage = e.getMessage();
			showError();
		}
	}

	/**
	 * Checks the Vitamio installation and hands the intent to the playback
	 * service.
	 */
	final void launchPlayer() {
		boolean proceed = true;

		progressDialog.dismiss();
		try {
			// An incompatible Vitamio still proceeds. Only a missing Vitamio leads to the checks
			// below.
			VitamioInstaller.checkVitamioInstallation(this);
		} catch (VitamioNotCompatibleException e) {
			proceed = true;
		} catch (VitamioNotFoundException e) {

			// Playback without Vitamio is allowed only when background playback is off and every
			// shared URI is a video file.
			boolean allowed = !Settings.isBackgroundEnabled();

			// background playback NOT activated, check that this is a video
			// attached
			Uri[] uris = AppUtils.getSharedUris(getIntent());

			// With no shared URIs, the activity closes without starting anything.
			if (uris == null) {
				finish();
				return;
			}

			// The non-short-circuit & still checks every URI. For example, with [video, text],
			// allowed becomes false.
			for (int i = 0; i < uris.length; i++) {
				allowed = allowed
						& AppUtils.isVideoFile(this, uris[i], getIntent()
								.getType());
			}

			// allowed and is NOT multi-view
			if (allowed
					&& !getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE)
					&& VideoService.getWindowCount() <= 0) {
				proceed = true;
			} else {
				proceed = false;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage(R.string.vitamioNotFound);
				builder.setTitle(R.string.warning);
				builder.setPositiveButton(R.string.installFromMarket,
						new VitamioInstallListener(this));

				// The warning cannot be cancelled, so only the install button closes it.
				builder.setCancelable(false);

				builder.create().show();
			}
		}

		// The same intent, with its action, data and extras, is redirected to VideoService.
		if (proceed) {
			// start the playback service with this intent
			Intent intent = getIntent();

			// pass to the Services
			intent.setClass(getApplicationContext(), VideoService.class);
			startService(intent);

			// track events
			RateMeDialog.trackEvent(this, RateMeDialog.class,
					RateMeDialog.settings);
			finish();
		}

	}

	public final void showError() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(errorMessage == null ? defaultErrorMessage
				: errorMessage);
		builder.setTitle("Error");

		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, new ProxyDismissListener(this));

		builder.create().show();
	}

	public final void setStatus(String status) {
		progressDialog.setMessage(status);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.empty);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		// check if giving multiview warning if not seen already and not in
		// background
		Intent intent = getIntent();

		// The multi-view warning is shown only when it has not been seen before and background
		// playback is off. It also needs either a multiple send or an already open window.
		// Dismissing it calls onDismiss, which resolves the intent.
		if (Settings.isFirstMultiView()
				&& !Settings.isBackgroundEnabled()
				&& (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE) || VideoService
						.getWindowCount() > 0)) {
			MultiViewWarningDialog d = new MultiViewWarningDialog(this);
			d.setOnDismissListener(this);
			d.show();
		}

		else if (!Settings.isMultiViewEnabled()
				&& VideoService.getWindowCount() == 1) {
			// ask if we want/need to replace...
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.app_name)
					.setMessage("Add the item to the current playlist ?")
					.setPositiveButton("Yes, add",
							new ProxyAddListener(this))
					.setNegativeButton("No, play",
							new ProxyContinueListener(this))
					.setOnCancelListener(new ProxyCancelListener(this))
					.show();
		} else {
			this.resolveIntent();
		}

	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed and the background task cancelled, so nothing keeps
		// running after the activity is gone.
		if (progressDialog != null)
			progressDialog.dismiss();
		if (task != null)
			task.cancel(true);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		task = null;
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		this.resolveIntent();
	}

}
