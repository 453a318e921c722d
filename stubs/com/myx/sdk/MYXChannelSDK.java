/*
 * Stand-in for the channel SDK, a sign-in and billing service that is not rebuilt here. Init
 * succeeds when an app id and key are given; login signs in a local account; payment answers
 * unpaid unless a test's own call to setPaid says otherwise; the lifecycle calls do nothing.
 * Every answer reaches the listener on the main thread. Tests play the SDK's own screens (such as
 * an account switch) through getListener().
 */
package com.myx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.myx.sdk.inner.base.LoginResult;

import java.util.UUID;

public class MYXChannelSDK {
    private static MYXChannelSDK instance;

    private String appId;
    private String appKey;
    private MYXChannelListener listener;
    private boolean paid;

    public static synchronized MYXChannelSDK getInstance() {
        if (instance == null) {
            instance = new MYXChannelSDK();
        }
        return instance;
    }

    public void wdInital(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void wdSetListener(final MYXChannelListener listener) {
        this.listener = listener;
        final boolean ready = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        wdRunOnMainThread(new Runnable() {
            public void run() {
                if (ready) {
                    listener.onInit();
                } else {
                    listener.onResult(-1, "app id or app key missing");
                }
            }
        });
    }

    public MYXChannelListener getListener() {
        return listener;
    }

    public void wdRunOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void wdLogin() {
        String uuid = UUID.randomUUID().toString();
        final LoginResult result = new LoginResult(uuid, "local_" + uuid.substring(0, 8), "local", UUID.randomUUID().toString());
        wdRunOnMainThread(new Runnable() {
            public void run() {
                listener.onLoginResult(result);
            }
        });
    }

    /** Only a test's own call sets this: the billing stand-in otherwise answers unpaid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void wdPay(String amount, String serverName, String serverId, String roleName, String roleId, String roleLevel,
            String subject, int count, final String orderId, String ext) {
        final boolean answerPaid = paid;
        wdRunOnMainThread(new Runnable() {
            public void run() {
                if (answerPaid) {
                    listener.onPayResult(orderId);
                } else {
                    listener.onResult(-3, "unpaid");
                }
            }
        });
    }

    public void wdEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel, String vip, String ext) {
        wdRunOnMainThread(new Runnable() {
            public void run() {
                listener.onEnterGameResult();
            }
        });
    }

    public void onActivityCreate(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityRestart(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    public void onActivityPause(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityNewIntent(Intent intent) {
    }

    public void onActivityDestroy() {
    }
}
