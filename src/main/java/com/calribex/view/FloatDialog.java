/*
 * Builds a dialog whose content is a round 56dp text ball. It then makes the window transparent,
 * pins it to the top left, and lets touches outside the ball reach the game behind.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * The floating ball: a small placeholder ball at the screen's top left that leaves the game
 * around it touchable.
 */
public class FloatDialog extends Dialog {

	public FloatDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView ball = new TextView(context);
		ball.setText("XMW");
		ball.setTextColor(Color.WHITE);
		ball.setGravity(Gravity.CENTER);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(0xFF1565C0);
		ball.setBackground(shape);
		// Converts 56dp to pixels; at density 3.0 the ball is 168 by 168 px.
		int size = (int) (56 * context.getResources().getDisplayMetrics().density);
		setContentView(ball, new ViewGroup.LayoutParams(size, size));
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.START | Gravity.TOP);
		// Without NOT_TOUCH_MODAL the dialog would take every touch on the screen. Clearing
		// DIM_BEHIND keeps the game undarkened.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
