package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * One album of the cloud content service: id, title, large cover URL and number of tracks.
 */
public class CloudAlbumsEntity implements Serializable {
    private long id;
    private String title;
    private String cover_url_large;
    private int tracks_count;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public int getTracks_count() {
        return tracks_count;
    }
}
