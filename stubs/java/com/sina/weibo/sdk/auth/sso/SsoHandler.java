// Stand-in for the Sina Weibo SDK's sign-in handler (com.sina.weibo.sdk), which Maven Central does
// not serve. Weibo sign-in is a sign-in service that can't be had here: authorize declines through
// the listener's failure path.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** Declines at once: no Weibo app or page is opened. */
    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("unavailable",
                "Weibo sign-in is not available for " + activity.getPackageName()));
    }

    /**
     * Hands an activity result back to a pending sign-in. authorize never opens another screen, so
     * no result belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
