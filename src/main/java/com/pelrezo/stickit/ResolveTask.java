/*
 * Fetches VideoInfo for one VideoId in the background, then on the main thread picks a stream
 * format by connection speed. The stream Uri is put on ProxyActivity's intent before the player is
 * launched. Status tags go through publishProgress to setStatus, and failures are stored in
 * errorMessage. Cancellation is checked before and after the fetch and again before the stream is
 * chosen.
 */
package com.pelrezo.stickit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

final class ResolveTask
        extends AsyncTask<VideoId, ProxyHolder, VideoInfo> {
    final ProxyActivity activity;

    ResolveTask(ProxyActivity activity) {
        this.activity = activity;
    }

    private VideoInfo resolve(VideoId[] videoIds) {
        VideoInfo videoInfo = null;
        if (!isCancelled()) {
            try {
                // Both tags are published back to back, so the second soon replaces the first in
                // the status line.
                publishProgress(new ProxyHolder(activity, activity.bandwidthMessage));
                publishProgress(new ProxyHolder(activity, activity.tokenMessage));
                if (!isCancelled()) {
                    // Only the first id is resolved; an empty array throws here and is reported
                    // like any other failure.
                    VideoId videoId = videoIds[0];
                    videoInfo = VideoInfo.fetch(videoId);
                    if (isCancelled())
                        videoInfo = null;
                }
            } catch (Exception ex) {
                // Failure leaves videoInfo null, which onPostExecute turns into showError.
                if (ex instanceof VideoInfoException)
                    activity.errorMessage = "Error occurred, YouTube says :\n" + ex.getMessage();
                else
                    activity.errorMessage = "Error occurred :\n" + ex.getMessage();

                Log.e(getClass().getSimpleName(), activity.errorMessage, ex);
            }
        }
        return videoInfo;
    }

    @Override
    protected final VideoInfo doInBackground(VideoId... vidId) {
        return resolve(vidId);
    }

    @Override
    protected final void onPostExecute(VideoInfo videoInfo) {
        super.onPostExecute(videoInfo);
        // Dismissed before any check, so the dialog closes on every path.
        activity.progressDialog.dismiss();
        if (!isCancelled()) {
            if (videoInfo != null) {
                WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // Wi-Fi counts as fast only when enabled with a non-zero IP address. Otherwise the
                // listed UMTS, HSPA-family and EVDO types count as fast, but only while mobile
                // data is connected.
                boolean isFastConnection = (wifiManager.isWifiEnabled()) &&
                        (wifiManager.getConnectionInfo() != null) &&
                        (wifiManager.getConnectionInfo().getIpAddress() != 0);
                if (!isFastConnection)
                    isFastConnection = ((telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) ||
                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA) ||
                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA) ||
                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA) ||
                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0) ||
                            (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A)) &&
                            (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED);
                // Fast connections request format 18, all others 17.
                int formatCode = isFastConnection ? 18 : 17;
                if (!isCancelled()) {
                    VideoFormat videoFormat = new VideoFormat(formatCode);
                    Uri streamUri = videoInfo.getStreamUri(videoFormat);
                    // If getStreamUri returns null for that format, showError runs and no other
                    // format is tried.
                    if (streamUri != null) {
                        activity.getIntent().setData(streamUri);
                        activity.getIntent().setAction(Intent.ACTION_VIEW);
                        activity.launchPlayer();
                        return;
                    }
                    activity.showError();
                    return;
                }
            } else {
                activity.showError();
                return;
            }
        } else
            return;
    }

    @Override
    protected final void onPreExecute() {
        activity.progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(ProxyHolder... values) {
        // Only the first holder's tag is shown; each publishProgress call sends exactly one.
        ProxyHolder proxyHolder = values[0];
        String messageTag = proxyHolder.tag;
        super.onProgressUpdate(values);
        activity.setStatus(messageTag);
    }
}
