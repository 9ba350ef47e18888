package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * One track of a cloud album: id, title, duration in milliseconds, stream URL and the name of
 * its announcer.
 */
public class CloudTrackEntity implements Serializable {
    private long id;
    private String title;
    private long duration;
    private String play_url;
    private String nickname;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getNickname() {
        return nickname;
    }
}
