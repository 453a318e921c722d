/*
 * Checks MainActivity's first frames. Right after create, the content holds a loading view with an
 * image. Once the activity is visible, the game page's URL is loaded into a JavaScript-enabled
 * WebView with the "android" bridge, beneath an overlay that is still visible. A second test
 * checks that ResizableImageView keeps a drawable's aspect ratio.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTest {

    @Test
    public void launchShowsLoadingThenLoadsGamePage() {
        grantPermissions();
        // Only create runs here, so the loading screen can be checked before the page is set up.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        View loading = content.getChildAt(0);
        assertNotNull(((ResizableImageView) ((ViewGroup) loading).getChildAt(0)).getDrawable());
        assertEquals(View.VISIBLE, loading.getVisibility());

        controller.start().resume().visible();
        idle();
        MainActivity activity = controller.get();
        assertEquals("https://cdn.example/stoneage_android_mb/index.html?os=x5_android&pf=xmwmb&channelName=xmwmb&td_channelid=xmwmb",
                lastUrl(activity));
        assertTrue(shadowOf(activity.mwebView).getJavascriptInterface("android") instanceof MainActivity.MJavascriptInterface);
        assertTrue(activity.mwebView.getSettings().getJavaScriptEnabled());
        // The WebView is the first child and the overlay the last, so the overlay is drawn over
        // the page.
        assertSame(activity.mwebView, content.getChildAt(0));
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(((ViewGroup) overlay).getChildAt(0) instanceof ResizableImageView);
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void resizableImageViewKeepsDrawableAspectAtGivenWidth() {
        ResizableImageView view = new ResizableImageView(RuntimeEnvironment.getApplication());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        // With an exact width and an unbounded height, 1080 * 100 / 200 gives the asserted 540.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(540, view.getMeasuredHeight());
    }
}
