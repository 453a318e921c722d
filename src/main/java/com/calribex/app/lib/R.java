package com.calribex.app.lib;

import android.content.Context;

/**
 * The context that the SDK's views and resources are taken from, set on init and on pay.
 */
public final class R {
	public static Context conR;
}
