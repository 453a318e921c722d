/*
 * Builds a title-less dialog that stacks a WebView above a button that dismisses the dialog. The
 * WebView starts loading the given url, and the layout is sized to match the window.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The game's announcement: its page in a WebView under a close button.
 */
public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, String url) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		WebView page = new WebView(context);
		// The url is loaded as given while the dialog is being built; showing it is left to the
		// caller.
		page.loadUrl(url);
		// A height of 0 with weight 1 lets the WebView take all the height left after the button's
		// wrap_content row.
		layout.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
