package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * One tag (sub-category) of a cloud category; albums are asked for by category id and tag name.
 */
public class CloudCategoriesTagEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
