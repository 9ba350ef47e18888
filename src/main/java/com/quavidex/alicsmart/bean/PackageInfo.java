/*
 * Holds one app's details exactly as its constructor gets them, with no checks. Only the package
 * name can be read back. toString leaves out the icon, since a Drawable has no useful text form.
 */
package com.quavidex.alicsmart.bean;

import android.graphics.drawable.Drawable;

/**
 * A launchable app found on the phone: its package, label, icon and start activity.
 */
public class PackageInfo {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private String appActivity;
    /**
     * Kept as passed in; nothing in this class checks it.
     */
    private boolean installed;

    public PackageInfo(String packageName, String appName, Drawable appIcon, String appActivity, boolean installed) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.appActivity = appActivity;
        this.installed = installed;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "PackageInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", appActivity='" + appActivity + '\'' +
                ", installed=" + installed +
                '}';
    }
}
