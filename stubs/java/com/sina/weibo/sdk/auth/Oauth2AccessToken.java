// Stand-in for the Sina Weibo SDK's access token (com.sina.weibo.sdk), which Maven Central does
// not serve: what a Weibo sign-in gives back.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    /** Expiry time in ms since the epoch. */
    private final long expiresTime;

    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /** A token is usable while it is set and not expired. */
    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }
}
