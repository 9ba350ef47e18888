package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * One category of the cloud content service: its id and its title ("Music", "Audiobooks"...).
 */
public class CloudCategoriesEntity implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
