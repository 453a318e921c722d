/*
 * Builds a full-screen black dialog with a centred text logo. It shows itself from the constructor
 * and schedules its own dismiss on the main Looper after SHOW_MILLIS, so callers only construct
 * it.
 */
package com.calribex.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The logo screen: a placeholder logo over the whole screen that closes itself after a short time.
 */
public class LogoWindow extends Dialog {
	static final long SHOW_MILLIS = 2000;

	public LogoWindow(Context con) {
		super(con, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView logo = new TextView(con);
		logo.setText("XMW");
		logo.setTextSize(36);
		logo.setTextColor(Color.WHITE);
		logo.setBackgroundColor(0xFF1565C0);
		logo.setPadding(48, 24, 48, 24);
		FrameLayout screen = new FrameLayout(con);
		screen.setBackgroundColor(Color.BLACK);
		screen.addView(logo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(screen);
		// Because it is not cancelable, back cannot close it before the delay ends.
		setCancelable(false);
		show();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, SHOW_MILLIS);
	}
}
