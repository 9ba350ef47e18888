// Stand-in for the Alibaba account SDK's session (com.ali.auth.third.core), which Maven Central
// does not serve: the Taobao user a sign-in gives back.
package com.ali.auth.third.core.model;

public class Session {
    /** The user's Taobao id. */
    public String userid;
    public String nick;
    public String avatarUrl;
}
