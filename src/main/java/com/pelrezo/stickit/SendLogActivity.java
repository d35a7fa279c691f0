/*
 * Collects logs in a LogCollectTask started from onCreate. When launched with the SEND_LOG action,
 * it first prepares an ACTION_SEND email intent with copies of the recipient, subject and text
 * extras. Progress and error dialogs are shown through helper methods, and their OK and cancel
 * buttons are routed to listener objects that receive this activity. onPause cancels a running
 * task and closes both dialogs, so leaving the activity abandons the collection.
 */
package com.pelrezo.stickit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

public class SendLogActivity extends Activity {

	/**
	 * Limit the amount of data we send.
	 */
	final int maxLogBytes = 1024 * 1024;

	/**
	 * Stays null unless the SEND_LOG action was used.
	 */
	Intent emailIntent;

	private LogCollectTask sendTask;

	private ProgressDialog progressDialog;

	private AlertDialog alertDialog;

	/**
	 * The reference is cleared only when the dialog is showing. A dialog that is already hidden
	 * keeps its reference.
	 */
	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void dismissAlert() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	final void showErrorDialog(String message) {
		alertDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.ok,
						new SendLogOkListener(this))
				.show();
	}

	/**
	 * Only a running task is cancelled and cleared. A task that is still pending or already
	 * finished is left as it is.
	 */
	final void cancelSendTask() {
		// cancel the worker task
		if (sendTask != null
				&& sendTask.getStatus() == AsyncTask.Status.RUNNING) {
			sendTask.cancel(true);
			sendTask = null;
		}
	}

	final void showProgress(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(message);
		// Cancelling the progress dialog is routed to SendLogCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SendLogCancelListener(this));
		progressDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		emailIntent = null;
		// Only extras that are present are copied, so missing ones are simply absent from the
		// email intent.
		if (intent != null
				&& "com.pelrezo.stickit.intent.action.SEND_LOG".equals(intent
						.getAction())) {

			emailIntent = new Intent(Intent.ACTION_SEND);

			String[] tos = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
			if (tos != null) {
				emailIntent.putExtra(Intent.EXTRA_EMAIL, tos);
			}

			String[] ccs = intent.getStringArrayExtra(Intent.EXTRA_CC);
			if (ccs != null) {
				emailIntent.putExtra(Intent.EXTRA_CC, ccs);
			}

			String[] bccs = intent.getStringArrayExtra(Intent.EXTRA_BCC);
			if (bccs != null) {
				emailIntent.putExtra(Intent.EXTRA_BCC, bccs);
			}

			String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
			if (subject != null) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}

			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			if (text != null) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, text);
			}

		}

		ArrayList<String> files = new ArrayList<String>();
		// The task starts with an empty list. The cast relies on execute returning the task
		// itself.
		sendTask = (LogCollectTask) new LogCollectTask(this).execute(files);

	}

	@Override
	protected void onPause() {
		// Cancel first, then dismiss, so the task cannot update dialogs that are already closed.
		this.cancelSendTask();
		this.dismissProgress();
		this.dismissAlert();

		super.onPause();
	}

}
