/*
 * Stand-in for the X5 browser engine's QbSdk (the engine core is fetched from its maker at run
 * time, so it is not rebuilt here). Every init call reports on the main thread that the core is
 * ready and that no X5 core is in use, so the system WebView serves the page.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                // Always false here; the real QbSdk passes true once an X5 core has loaded.
                callback.onViewInitFinished(false);
            }
        });
    }
}
