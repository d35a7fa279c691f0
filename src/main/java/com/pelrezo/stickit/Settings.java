/*
 * Wraps the app's default SharedPreferences in static helpers; init must run first because every
 * getter and put method reads the static prefs field. Window geometry is stored per window ID
 * under keys such as window3_x and window3_w, written by saveWindow and read back by
 * restoreWindow. Each put writes one key and commits it synchronously. Multi-view is reported as
 * off whenever the background player is on, whatever its own flag says.
 */
package com.pelrezo.stickit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class Settings
{
    private static SharedPreferences prefs;
    private static float density;
    
    /**
     * Must be called before any other method; until then prefs is null and any read or write
     * throws NullPointerException.
     */
    static void init(Context context)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        density = context.getResources().getDisplayMetrics().density;
    }
    
    public static synchronized void saveWindow(FloatingWindow window)
    {
        // Four separate commits, one per key, so the geometry is written key by key.
        putInt("window" + window.getID() + "_x", window.getX());
        putInt("window" + window.getID() + "_y", window.getY());
        putInt("window" + window.getID() + "_w", window.getWidth());
        putInt("window" + window.getID() + "_h", window.getHeight());
    }
    
    private static synchronized void putInt(String key, int value)
    {
        SharedPreferences.Editor preferences = prefs.edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    public static synchronized void putString(String key, String value)
    {
        SharedPreferences.Editor preferences = prefs.edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    public static synchronized void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor preferences = prefs.edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }


    public static boolean isAutoMinimizeEnabled() { return prefs.getBoolean("enable_autominimize", true); }


    /**
     * The smallest ID from 1 up that no open window of VideoService holds.
     */
    public static synchronized int getNextWindowId()
    {
        // Restarts the scan whenever id is taken, and an empty list gives 1. Example: windows with
        // IDs 2 then 1 find 1 taken, then 2 taken, and return 3.
        int id = 1;
        for (int i = 0; i < VideoService.windows.size(); i++)
            if (VideoService.windows.get(i).getID() == id)
            {
                id++;
                i = -1;
            }
        return id;
    }

    public static synchronized void restoreWindow(FloatingWindow window)
    {
        // A window ID never saved before gets position 0,0 and the default size below.
        int x = prefs.getInt("window" + window.getID() + "_x", 0);
        int y = prefs.getInt("window" + window.getID() + "_y", 0);

        // Default size is 300x200 dip
        int w = prefs.getInt("window" + window.getID() + "_w", (int) (300 * density));
        int h = prefs.getInt("window" + window.getID() + "_h", (int) (200 * density));

        window.setPosition(x, y);
        window.setSize(w, h);
    }
    
    // Disabled when background player is turned on
    public static boolean isMultiViewEnabled() { return !isBackgroundEnabled() && prefs.getBoolean("enable_multiview", false); }
    
    /**
     * Defaults to true, so this reports true until a Yes or No button sets the key to false.
     */
    public static boolean isFirstMultiView() { return prefs.getBoolean("first_multiview", true); }

    public static boolean isBackgroundEnabled() { return prefs.getBoolean("enable_background", false); }
    
    public static int getWindowLayout()
    {
        // Default is transparent
        int index = Integer.parseInt(prefs.getString("window_theme", "0"));
        // The stored string indexes this array from 0 to 3; any other number throws
        // ArrayIndexOutOfBoundsException, and a non-numeric string makes parseInt throw
        // NumberFormatException.
        int[] layouts = { R.layout.overlay_transparent, R.layout.overlay_osx, R.layout.overlay_seven, R.layout.overlay_overskreen };
        return layouts[index];
    }
    
    // Returns preferred default file-picker folder, null if it hasn't been set
    public static String getFolder() { return prefs.getString("folder", null); }
    
    public static boolean isYoutubeApiEnabled() { return prefs.getBoolean("enable_youtube_api", false); }

    public static boolean isVitamioZorderEnabled() { return prefs.getBoolean("enable_vitamio_zorder", false); }
}
