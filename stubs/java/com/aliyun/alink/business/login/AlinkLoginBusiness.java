// Stand-in for the Alink SDK's login business (com.aliyun.alink.business.login), which Maven
// Central does not serve. The Taobao account sign-in behind it is a sign-in service that can't be
// had here: every login declines through the callback's failure path, and a logout has no session
// to end.
package com.aliyun.alink.business.login;

import android.content.Context;
import android.util.Log;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.callback.LogoutCallback;

public class AlinkLoginBusiness {
    private static final String TAG = "AlinkLoginBusiness";
    /** The failure code of a sign-in service that is not available. */
    private static final int CODE_UNAVAILABLE = 10004;
    private static AlinkLoginBusiness sInstance;

    public static synchronized AlinkLoginBusiness getInstance() {
        if (sInstance == null) {
            sInstance = new AlinkLoginBusiness();
        }
        return sInstance;
    }

    /** Declines: the callback, when given, gets onFailure. */
    public void login(Context context, LoginCallback callback) {
        Log.e(TAG, "login: Taobao sign-in is not available");
        if (callback != null) {
            callback.onFailure(CODE_UNAVAILABLE, "Taobao sign-in is not available");
        }
    }

    /** No session was ever opened, so there is none to end: the callback, when given, gets onSuccess. */
    public void logout(Context context, LogoutCallback callback) {
        Log.e(TAG, "logout");
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
