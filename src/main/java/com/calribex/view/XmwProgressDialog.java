/*
 * A title-less dialog that holds only an indeterminate ProgressBar; it has no cancel logic of its
 * own, so callers show and dismiss it.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog with a spinner, shown while the SDK waits for its server.
 */
public class XmwProgressDialog extends Dialog {

	public XmwProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
