/*
 * Static helpers over one private SharedPreferences file, "wksp". putBoolean uses commit, so the
 * value is on disk when it returns.
 */
package com.calribex.util;

import android.content.Context;

/**
 * The SDK's own flags, kept in SharedPreferences.
 */
public class WKSPUtil {
	private static final String FILE = "wksp";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
