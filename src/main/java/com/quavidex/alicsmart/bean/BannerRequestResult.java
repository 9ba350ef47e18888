package com.quavidex.alicsmart.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the ad service (files/ad): ret 0 on success and the banner image URLs in content.
 * Serializable so that it travels in the handler message's bundle under "result".
 */
public class BannerRequestResult implements Serializable {
    private int ret;
    private List<String> content;

    public int getRet() {
        return ret;
    }

    public List<String> getContent() {
        return content;
    }
}
