/*
 * Stand-in for the channel SDK's login result: the account that signed in.
 */
package com.myx.sdk.inner.base;

public class LoginResult {
    private final String uuid;
    private final String username;
    private final String nickname;
    private final String sessionId;

    public LoginResult(String uuid, String username, String nickname, String sessionId) {
        this.uuid = uuid;
        this.username = username;
        this.nickname = nickname;
        this.sessionId = sessionId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSessionId() {
        return sessionId;
    }
}
