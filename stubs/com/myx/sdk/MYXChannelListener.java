/*
 * Stand-in for the channel SDK's listener: the callbacks that XmwMatrix_all implements.
 */
package com.myx.sdk;

import com.myx.sdk.inner.base.LoginResult;

public interface MYXChannelListener {
    void onResult(int code, String msg);

    void onIDVerification();

    void onEnterGameResult();

    void onInit();

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(String orderString);
}
