// Stand-in for AMap's AMapLocation (com.amap.api.location), which no registry serves here: a fix
// with its city, or an error code (0 for a fix).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String city = "";
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location, String city) {
        super(location);
        this.city = city;
    }

    public AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
