// Stand-in for the Alibaba account SDK's login callback (com.ali.auth.third.core), which Maven
// Central does not serve: the answer of a Taobao sign-in.
package com.ali.auth.third.core.callback;

import com.ali.auth.third.core.model.Session;

public interface LoginCallback {

    /** The user signed in; session describes the Taobao user. */
    void onSuccess(Session session);

    /** The sign-in did not happen: code and message tell why. */
    void onFailure(int code, String message);
}
