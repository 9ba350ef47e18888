// Stand-in for the Sina Weibo SDK's sign-in listener (com.sina.weibo.sdk), which Maven Central
// does not serve.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
