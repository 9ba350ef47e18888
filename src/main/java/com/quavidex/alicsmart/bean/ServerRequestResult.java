package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * The vendor cloud's answer to the account requests: ret 0 on success, otherwise an error code
 * with msg. The login answers carry the user in data; the whole answer is what the app stores as
 * its login info.
 */
public class ServerRequestResult implements Serializable {
    private int ret;
    private String msg;
    private Data data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /** The logged-in user. */
    public static class Data implements Serializable {
        private String userId;
        private String nickName;
        private String avatarUrl;
        private String token;
        /** 0 for an account of the cloud's own, else the sign-in service (1 Taobao, 2 Weibo, 3 WeChat). */
        private int platform;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getToken() {
            return token;
        }

        public int getPlatform() {
            return platform;
        }
    }
}
