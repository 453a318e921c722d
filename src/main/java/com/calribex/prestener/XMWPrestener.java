/*
 * Stand-in for starting the ad-attribution SDK (an ad service, not rebuilt here): initJRTT reads
 * the app's TT_APPID from the manifest and logs it.
 */
package com.calribex.prestener;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calribex.control.XmwLog;

public class XMWPrestener {
	private static XMWPrestener instance;

	public static synchronized XMWPrestener getInstance(Context context) {
		if (instance == null) {
			instance = new XMWPrestener();
		}
		return instance;
	}

	public void initJRTT(Context context) {
		try {
			// GET_META_DATA is needed, or the returned ApplicationInfo has no metaData filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt yields 0 when TT_APPID is absent or not an int, so a missing key logs
			// 0 rather than failing.
			XmwLog.i("JRTT init, TT_APPID=" + info.metaData.getInt("TT_APPID"));
		} catch (PackageManager.NameNotFoundException e) {
			// Only a missing package is caught here, and it ends as an error log, not as an
			// exception for the caller.
			XmwLog.e("JRTT init failed: " + e);
		}
	}
}
