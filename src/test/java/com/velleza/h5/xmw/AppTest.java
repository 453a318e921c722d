/*
 * Base class for the Robolectric tests. Before each test it clears the static instance fields of
 * the SDK singletons and starts a fresh PlatformServer; after each test it waits for requests to
 * stop arriving, then stops the server. The static helpers launch MainActivity, reach its
 * "android" JavaScript interface and run the main Looper, which tests must idle because answers
 * from the HTTP pool are posted there.
 */
package com.velleza.h5.xmw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.myx.sdk.MYXChannelSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * The steps the app's tests share: a fresh SDK and platform stand-in for each test, and the
 * launched app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    PlatformServer server;

    /** Clears the SDK's singletons, then starts a new platform stand-in and routes HTTP to it. */
    @Before
    public void startServer() throws Exception {
        // Reflection is used because the fields are private. Nulling them makes the next
        // getInstance build a new object, so flags and data set by one test don't leak into the
        // next.
        for (Class<?> c : new Class<?>[] {XmwMatrix.class, XmwTimeData.class, XmwConfigData.class, MYXChannelSDK.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new PlatformServer();
        server.start();
        server.route();
    }

    /** Lets the requests of this test reach the stand-in before it stops. */
    @After
    public void stopServer() throws Exception {
        settle();
        server.stop();
    }

    /** Waits until the stand-in has had no new request for a while. */
    void settle() throws InterruptedException {
        int seen = -1;
        // Ends only after a 300 ms sleep passes with no new request. For example, sizes 2, 4 and 4
        // end the loop on the third check.
        while (seen != server.requests.size()) {
            seen = server.requests.size();
            idle();
            Thread.sleep(300);
        }
        idle();
    }

    /** Grants the permissions that MainActivity asks for. */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS);
    }

    static MainActivity launch(boolean permissionsGranted) {
        if (permissionsGranted) {
            grantPermissions();
        }
        // setup takes the activity from creation to visible, and the idle that follows runs what
        // those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches the app and lets the page's regsuccess init the SDK. */
    static MainActivity startGame() {
        MainActivity activity = launch(true);
        bridge(activity).regsuccess();
        await(() -> lastUrl(activity).contains("initSuccess"));
        return activity;
    }

    static MainActivity.MJavascriptInterface bridge(MainActivity activity) {
        return (MainActivity.MJavascriptInterface) shadowOf(activity.mwebView).getJavascriptInterface("android");
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(activity.mwebView).getLastLoadedUrl();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's tasks until done holds, for at most ten seconds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test once ten seconds pass; the 10 ms sleep gives pool threads time to
            // work between checks.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
