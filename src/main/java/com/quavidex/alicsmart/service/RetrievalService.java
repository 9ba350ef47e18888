package com.quavidex.alicsmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quavidex.alicsmart.music.TrackController;
import com.quavidex.alicsmart.music.TrackManager;

/**
 * Scans the local music library. Creating the service sets up a TrackController for TrackManager;
 * the controller reads MediaStore on its own thread and stops this service when it is done.
 */
public class RetrievalService extends Service {
    private static final String TAG = RetrievalService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        logShow("onCreate");
        TrackManager.getInstance().setTrackController(new TrackController());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
