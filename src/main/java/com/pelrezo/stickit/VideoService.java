/*
 * Foreground service that keeps floating video windows on screen. onStartCommand handles the
 * close-all and show actions and passes shared Uris to openUri. openUri reuses or loads a window,
 * chooses native or non-native playback, and starts or queues the Uri. The static windows list
 * records open windows, and closeWindow is the path that saves a window, drops it from the list
 * and cancels its notification. The first open goes foreground and registers a broadcast receiver,
 * and onDestroy releases both.
 */
package com.pelrezo.stickit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import io.vov.vitamio.VitamioInstaller;
import io.vov.vitamio.VitamioInstaller.VitamioNotCompatibleException;
import io.vov.vitamio.VitamioInstaller.VitamioNotFoundException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoService extends Service
        implements OnWindowListener {
    /**
     * Static, so every service instance and getWindowCount see one list; windows are appended in
     * creation order.
     */
    static ArrayList<FloatingWindow> windows = new ArrayList<FloatingWindow>();
    private String mimeType;
    private NotificationManager notificationManager;
    private PhoneStateReceiver receiver;
    private EncryptedJarLoader loader;

    public static synchronized int getWindowCount() {
        return windows.size();
    }

    private synchronized FloatingWindow openUri(Uri uri, boolean addToPlaylist) {
        Iterator<FloatingWindow> iterator;
        FloatingWindow floatingWindow = null;
        boolean isVideoFile = AppUtils.isVideoFile(this, uri, mimeType);
        boolean isLibLoaded = false;
        // A missing or incompatible Vitamio install is not an error; it only forces native
        // playback below.
        try {
            VitamioInstaller.checkVitamioInstallation(this);
            isLibLoaded = true;
        } catch (VitamioNotCompatibleException ignored) {
        } catch (VitamioNotFoundException ignored) {
        }

        // In single-view mode this leaves floatingWindow as the last window, if any, and closes
        // all earlier ones.
        if (!Settings.isMultiViewEnabled()) {
            // close every window but the last one, which is reused
            for (iterator = windows.iterator(); iterator.hasNext(); ) {
                floatingWindow = iterator.next();
                if (!iterator.hasNext()) {
                    break;
                } else {
                    closeWindow(iterator, floatingWindow);
                }
            }
        }

        // For non-video files the reuse candidate becomes the last window that is not native; if
        // none qualifies, the earlier choice stands. Every window is cast to Player.
        if (!isVideoFile) {
            iterator = windows.iterator();
            // take the last window that does not use the native player
            while (iterator.hasNext()) {
                FloatingWindow w = iterator.next();
                if (!((Player) w).isNative())
                    floatingWindow = w;
            }
        }

        // With nothing to reuse, VideoWindow is loaded through EncryptedJarLoader and built with
        // the application context and the next window id; any failure drops the Uri by returning
        // null.
        if (floatingWindow == null) {
            try {
                if (loader == null)
                    loader = new EncryptedJarLoader(this, "background.png");
                Class<?> window = loader.loadClass(getPackageName() + ".lib.VideoWindow");
                Constructor<?> con = window.getDeclaredConstructor(Context.class, Integer.TYPE);
                floatingWindow = (FloatingWindow) con.newInstance(
                        getApplicationContext(), Settings.getNextWindowId());
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
                return null;
            }

            Settings.restoreWindow(floatingWindow);
            windows.add(floatingWindow);
            floatingWindow.setOnWindowListener(this);
        }

        boolean useNative = true;
        boolean preferred;
        // With exactly two windows the new one takes the opposite of the first window's native
        // flag: a native first window gives a non-native second. Otherwise video files prefer
        // native. Without Vitamio useNative stays true.
        if (getWindowCount() == 2)
            preferred = !((Player) windows.get(0)).isNative();
        else
            preferred = isVideoFile;
        if (isLibLoaded)
            useNative = preferred;

        floatingWindow.show();
        floatingWindow.setTitle(AppUtils.getFileName(this, uri));
        // EXTRA_ADD enqueues the Uri and shows a toast; otherwise start is called.
        if (addToPlaylist) {
            ((Player) floatingWindow).enqueue(uri, useNative);
            Toast.makeText(this, "Added to the playlist", Toast.LENGTH_LONG).show();
        } else {
            ((Player) floatingWindow).start(uri, useNative);
        }

        // receiver doubles as a once-only flag. Only the first successful open goes foreground
        // with a tap-to-close-all notification and registers for phone-state and screen-off
        // broadcasts.
        if (receiver == null) {
            long when = System.currentTimeMillis();
            String title = getString(R.string.app_name);
            String text = getString(R.string.pressToClose);
            Intent intent = new Intent(this, VideoService.class);
            intent.setAction("com.pelrezo.stickit.ACTION_CLOSE_ALL");
            PendingIntent pendingIntent = PendingIntent.getService(this, 42, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification notification = new Notification(R.drawable.icon_small, getString(R.string.app_name), when);
            notification.setLatestEventInfo(this, title, text, pendingIntent);
            startForeground((int) when, notification);
            receiver = new PhoneStateReceiver(this);
            IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(receiver, filter);
            IntentFilter filter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, filter2);
        }
        return floatingWindow;
    }

    /**
     * Pass the live iterator when looping over windows so removal does not break the iteration, or
     * null to remove directly. The window's id also keys its show notification.
     */
    private void closeWindow(Iterator<FloatingWindow> iterator, FloatingWindow floatingWindow) {
        Settings.saveWindow(floatingWindow);
        if (windows.contains(floatingWindow)) {
            notificationManager.cancel(floatingWindow.getID());
            if (iterator != null)
                iterator.remove();
            else
                windows.remove(floatingWindow);
        }
        floatingWindow.close();
    }

    /**
     * Closes the reported window and stops the service once none remain.
     */
    @Override
    public final void onWindowAdded(FloatingWindow floatingWindow) {
        closeWindow(null, floatingWindow);
        if (getWindowCount() == 0) {
            stopSelf();
        }
    }

    /**
     * Posts an ongoing notification keyed by window id whose tap sends ACTION_SHOW with that id
     * back to onStartCommand. The id is also the request code, so each window keeps its own
     * PendingIntent.
     */
    @Override
    public final void onWindowRemoved(FloatingWindow floatingWindow) {
        // notification that shows the window again
        long when = System.currentTimeMillis();
        CharSequence tickerText = floatingWindow.getTitle();
        CharSequence contentTitle = floatingWindow.getTitle();
        String contentText = getString(R.string.pressToPlay);
        Intent intent = new Intent(this, VideoService.class);
        intent.setAction("com.pelrezo.stickit.ACTION_SHOW");
        intent.putExtra("com.pelrezo.stickit.EXTRA_INDEX", floatingWindow.getID());
        PendingIntent pendingIntent = PendingIntent.getService(this, floatingWindow.getID(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification(R.drawable.ic_playhover, tickerText, when);
        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        Bitmap picture = floatingWindow.getPicture();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        // The custom layout is used only when the window supplies a picture.
        if (picture != null) {
            contentView.setImageViewBitmap(R.id.image, picture);
            contentView.setTextViewText(R.id.title, contentTitle);
            contentView.setTextViewText(R.id.text, contentText);
            notification.contentView = contentView;
        }
        notificationManager.notify(floatingWindow.getID(), notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Closes every window through the iterator, saving each, then releases the receiver and all
     * notifications.
     */
    @Override
    public void onDestroy() {
        Iterator<FloatingWindow> iterator = windows.iterator();
        while (iterator.hasNext()) {
            closeWindow(iterator, iterator.next());
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        notificationManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions are checked independently, so Uris are still opened after ACTION_CLOSE_ALL calls
        // stopSelf.
        if ((intent != null) && (intent.getAction() != null)) {
            if (intent.getAction().equals("com.pelrezo.stickit.ACTION_CLOSE_ALL")) {
                stopSelf();
            }
            if (intent.getAction().equals("com.pelrezo.stickit.ACTION_SHOW")) {
                int index = intent.getIntExtra("com.pelrezo.stickit.EXTRA_INDEX", -1);
                Iterator<FloatingWindow> iterator = windows.iterator();
                while (iterator.hasNext()) {
                    FloatingWindow floatingWindow = iterator.next();
                    if (floatingWindow.getID() == index) {
                        floatingWindow.show();
                        break;
                    }
                }
            }
            Uri[] uris = AppUtils.getSharedUris(intent);
            mimeType = intent.getType();
            if (uris != null) {
                // Single-view mode opens only the first Uri; multi-view opens at most four, so six
                // shared Uris open the first four.
                int count = 1;
                if (Settings.isMultiViewEnabled())
                    count = Math.min(4, uris.length);
                for (int i = 0; i < count; i++) {
                    Log.i(getPackageName(), "Adding " + uris[i]);
                    openUri(uris[i], intent.getBooleanExtra("EXTRA_ADD", false));
                }
            }
        }
        // START_STICKY can restart the service with a null intent, which the check above ignores.
        return START_STICKY;
    }
}
