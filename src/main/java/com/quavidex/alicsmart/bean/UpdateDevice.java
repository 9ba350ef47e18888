package com.quavidex.alicsmart.bean;

/**
 * The speaker's location upload: its MAC as device id, the app's name and the phone's position.
 */
public class UpdateDevice {
    private String deviceId;
    private String appName;
    private double lat;
    private double lng;

    public UpdateDevice(String deviceId, String appName, double lat, double lng) {
        this.deviceId = deviceId;
        this.appName = appName;
        this.lat = lat;
        this.lng = lng;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppName() {
        return appName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
