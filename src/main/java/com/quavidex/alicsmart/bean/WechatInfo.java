package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/** A WeChat user as WeChat's userinfo answers it: the fields the third-party login sends on. */
public class WechatInfo implements Serializable {
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
