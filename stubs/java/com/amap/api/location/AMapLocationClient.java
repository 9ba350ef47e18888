// Stand-in for AMap's AMapLocationClient (com.amap.api.location), which no registry serves here.
// A request answers with the host's newest last known location (GPS, network or passive provider)
// and the city of the nearest place in the stand-in's map data (PoiFile), on the main thread; error
// 12 without the location permission, 13 when the host has no fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiFile;

import java.io.IOException;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation location = locate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation("lbs", 12, "no location permission");
        }
        if (newest == null) {
            return new AMapLocation("lbs", 13, "no fix");
        }
        try {
            return new AMapLocation(newest, PoiFile.cityNear(newest.getLatitude(), newest.getLongitude()));
        } catch (IOException e) {
            return new AMapLocation(newest, "");
        }
    }
}
