/*
 * Keeps an image view's height in proportion to its drawable: the width is the width spec's size
 * and the height follows the drawable's intrinsic aspect ratio.
 */
package com.velleza.h5.xmw;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Drawable d = getDrawable();

        if (d == null) {
            // without a drawable, fall back to the default measurement
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int inHeight = d.getIntrinsicHeight();
        final int inWidth = d.getIntrinsicWidth();
        final int outWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        // Height per unit of width; a drawable 100 high and 200 wide gives 0.5, so a spec width of
        // 1080 measures 1080 by 540, with ceil rounding any fraction up.
        final float ratio = (float) inHeight / inWidth;

        /* Set the measured dimensions from the given specs and scaling ratio */
        setMeasuredDimension(outWidth, (int) Math.ceil(outWidth * ratio));
    }
}
