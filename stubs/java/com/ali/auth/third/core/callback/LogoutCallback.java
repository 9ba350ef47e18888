// Stand-in for the Alibaba account SDK's logout callback (com.ali.auth.third.core), which Maven
// Central does not serve: the answer of ending a Taobao session.
package com.ali.auth.third.core.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
