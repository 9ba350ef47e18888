package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/** WeChat's answer to an authorization code: the access token and the user's openid. */
public class WechatAccessToken implements Serializable {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
