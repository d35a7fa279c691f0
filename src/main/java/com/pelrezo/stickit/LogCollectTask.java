/*
 * Background task for SendLogActivity that runs logcat -d and reads all of its output off the main
 * thread. Back on the main thread, the text is trimmed to maxLogBytes, written to a cache file and
 * attached to the activity's emailIntent, which is then started. onPreExecute shows progress and
 * every outcome dismisses it. A null result means reading failed, and an error dialog is shown
 * instead.
 */
package com.pelrezo.stickit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class LogCollectTask
        extends AsyncTask<ArrayList<String>, Void, StringBuilder> {
    final SendLogActivity activity;

    LogCollectTask(SendLogActivity activity) {
        this.activity = activity;
    }

    private StringBuilder collectLog(ArrayList<String>[] extraArgs) {
        StringBuilder builder = new StringBuilder();
        try {
            ArrayList<String> command = new ArrayList<String>();
            command.add("logcat");
            command.add("-d");
            ArrayList<String> extraStrings = null;
            // Only the first list passed to execute is used, appended after -d as extra logcat
            // arguments; with no list, plain logcat -d runs.
            if (extraArgs != null)
                if (extraArgs.length > 0)
                    extraStrings = extraArgs[0];
            if (extraStrings != null)
                command.addAll(extraStrings);

            String[] commandLine = command.toArray(new String[0]);
            Process process = Runtime.getRuntime().exec(commandLine);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                // -d makes logcat dump and exit, so readLine reaches null; the finally closes the
                // reader and destroys the process on every exit.
                for (;;) {
                    String line = reader.readLine();
                    if (line == null)
                        return builder;
                    builder.append(line);
                    builder.append(System.getProperty("line.separator"));
                }
            } finally {
                reader.close();
                process.destroy();
            }
        }
        catch (IOException ioException) {
            Log.e(activity.getPackageName(),
                    "CollectLogTask.doInBackground failed", ioException);
        }
        // Reached only after an IOException, which onPostExecute treats as a read failure.
        return null;
    }

    @Override
    protected final StringBuilder doInBackground(ArrayList<String>... args) {
        return collectLog(args);
    }

    @Override
    protected final void onPostExecute(StringBuilder builder) {
        if (builder != null) {
            // Trims from the front so the newest lines survive; with 70,000 chars and a limit of
            // 50,000, the first 20,000 go. The count is in chars, not encoded bytes.
            int excess = Math.max(builder.length() - activity.maxLogBytes, 0);
            if (excess > 0)
                builder.delete(0, excess);
            activity.emailIntent.setAction(Intent.ACTION_SEND);
            activity.emailIntent.setType("message/rfc822");
            try {
                File logFile = File.createTempFile("logs", ".log",
                        activity.getCacheDir());

                FileOutputStream stream = new FileOutputStream(logFile);
                try {
                    byte[] bytes = builder.toString().getBytes();
                    stream.write(bytes, 0, bytes.length);
                } finally {
                    stream.close();
                }
                // The cache folder is private, so the mail app reads the file through LogProvider.
                activity.emailIntent.putExtra(Intent.EXTRA_STREAM,
                        LogProvider.getUri(logFile));
                activity.emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException ioException) {
                // If the temp file cannot be written, the log is sent inline as message text.
                activity.emailIntent.putExtra(Intent.EXTRA_TEXT,
                        builder.toString());
            }
            try {
                activity.startActivity(activity.emailIntent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                activity.dismissProgress();
                activity.showErrorDialog("No app can send the logs");
                return;
            }
            activity.dismissProgress();
            activity.dismissAlert();
            activity.finish();
            return;
        }
        activity.dismissProgress();
        activity.showErrorDialog("Failed to read logs");
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgress("Acquiring logs...");
    }
}
