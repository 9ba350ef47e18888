package com.quavidex.alicsmart.utils;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.quavidex.alicsmart.CSmartApplication;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The phone's location through the AMap location client: the last fix, kept for the navigation
 * search and the speaker's location upload.
 */
public class GaodeUtils implements AMapLocationListener {
    private static final String TAG = GaodeUtils.class.getSimpleName();
    private static GaodeUtils mInstance;
    private AMapLocationClient mLocationClient;
    private AMapLocation aMapLocation;
    /** Set once the cloud has accepted the speaker's location. */
    private boolean update;
    /** Subscribers of getMapLocation that wait for the first fix. */
    private final ArrayList<ObservableEmitter<AMapLocation>> waiting = new ArrayList<>();

    public static synchronized GaodeUtils getInstance() {
        if (mInstance == null) {
            mInstance = new GaodeUtils();
        }
        return mInstance;
    }

    /**
     * Asks the client for a fix; it arrives in onLocationChanged. Needs the location permission,
     * without it the client reports an error and the last fix stays as it was.
     */
    public void startLocation() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(CSmartApplication.getInstance());
            mLocationClient.setLocationListener(this);
        }
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            logShow("location: " + location.getLatitude() + ", " + location.getLongitude() + " " + location.getCity());
            aMapLocation = location;
            ArrayList<ObservableEmitter<AMapLocation>> emitters = new ArrayList<>(waiting);
            waiting.clear();
            for (ObservableEmitter<AMapLocation> emitter : emitters) {
                emitter.onNext(location);
                emitter.onComplete();
            }
        } else if (location != null) {
            logShow("location error: " + location.getErrorCode() + " " + location.getErrorInfo());
        }
    }

    /**
     * @return the last fix, null before the first one
     */
    public AMapLocation getaMapLocation() {
        return aMapLocation;
    }

    /**
     * Emits the last fix and completes; before the first fix it starts locating and emits when the
     * fix arrives.
     */
    public Observable<AMapLocation> getMapLocation() {
        return Observable.create(new ObservableOnSubscribe<AMapLocation>() {
            @Override
            public void subscribe(ObservableEmitter<AMapLocation> emitter) throws Exception {
                if (aMapLocation != null) {
                    emitter.onNext(aMapLocation);
                    emitter.onComplete();
                } else {
                    waiting.add(emitter);
                    startLocation();
                }
            }
        });
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}
