package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/** A Weibo user as Weibo's users/show answers it: the fields the third-party login sends on. */
public class SinaInfo implements Serializable {
    private long id;
    private String name;
    private String avatar_large;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }
}
