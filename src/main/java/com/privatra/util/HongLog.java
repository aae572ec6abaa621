/*
 * Thin wrappers over android.util.Log with the tag "HONG". Prepending "" turns a null message into
 * "null". logDebug discards its message.
 */
package com.privatra.util;

import android.util.Log;

public class HongLog 
{
	public static void logError(String message)
	{
		Log.e("HONG","" + message);
	}
	
	public static void logWarning(String message)
	{
		Log.w("HONG","" + message);
	}
	
	public static void logDebug(String message)
	{
		// Debug output is disabled.
	}
}
