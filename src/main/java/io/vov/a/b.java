/*
 * Logging helpers under a fixed tag: each one skips a null message and formats it with
 * String.format. On a formatting exception, that exception is logged at error level, after which a
 * and c log the raw string at info and error level respectively.
 */
package io.vov.a;

import android.util.Log;

public final class b
{
	/**
	 * Debug utilities
	 */
	private static String TAG = "Vitamio";

	public static void a(String str, Object... args)
	{
		if (str != null)
		{
			try
			{
			    Log.i(TAG, String.format(str, args));
			}
			catch (Exception e)
			{
				Log.e(TAG, "me.abitno.utils.Log", e);
				Log.i(TAG, str);
			}
		}
	}
	
	public static void a(String str, Throwable tr)
	{
		// Overload that logs the message with the throwable's stack trace at error level, without
		// formatting.
		if (str != null) Log.e(TAG, str, tr);
	}
	
	public static void b(String str, Object... args)
	{
		if (str != null)
		{
			try
			{
			    // Only the formatting is done; the message itself is not logged
			    String.format(str, args);
			}
			catch (Exception e)
			{
			    Log.e(TAG, "me.abitno.utils.Log", e);
			}
		}
	}
	
	public static void c(String str, Object... args)
	{
		if (str != null)
		{
			try
			{
			    Log.e(TAG, String.format(str, args));
			}
			catch (Exception e)
			{
			    Log.e(TAG, "me.abitno.utils.Log", e);
			    Log.e(TAG, str);
			}
		}
	}
}
