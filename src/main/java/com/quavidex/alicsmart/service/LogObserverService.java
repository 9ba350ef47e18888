package com.quavidex.alicsmart.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log capture of the settings screen. While it runs, the app's log (logcat) is written into the
 * file that CSmartApplication.getLogUrl() names, and isCatchLog stays true. Each start begins a new
 * file with a line naming the app, its version and the phone. Stopping the service ends the
 * capture; when the capture ends on its own (logcat exits or cannot be started), the service sends
 * ACTION_LOG_STOP so that the settings switch turns off, and stops itself.
 */
public class LogObserverService extends Service {
    private static final String TAG = LogObserverService.class.getSimpleName();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Thread mCaptureThread;
    private volatile Process mLogcat;
    /** Set by onDestroy: the capture ends because it was asked to, not on its own. */
    private volatile boolean mStopping;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CSmartApplication.getInstance().setCatchLog(true);
        // A second start while capturing keeps the capture that runs.
        if (mCaptureThread == null) {
            final File logFile = new File(CSmartApplication.getInstance().getLogUrl());
            mCaptureThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    capture(logFile);
                }
            }, TAG);
            mCaptureThread.start();
            logShow("capture into " + logFile);
        }
        return START_NOT_STICKY;
    }

    /**
     * Runs on the capture thread until logcat ends or the service is destroyed.
     */
    private void capture(File logFile) {
        Writer out = null;
        try {
            logFile.getParentFile().mkdirs();
            out = new BufferedWriter(new FileWriter(logFile, false));
            out.write(header());
            out.flush();
            mLogcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            if (mStopping) {
                mLogcat.destroy();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(mLogcat.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                out.write(line);
                out.write('\n');
                // Flushed whenever logcat has nothing more for now, so the file is current.
                if (!reader.ready()) {
                    out.flush();
                }
            }
        } catch (IOException e) {
            logShow("capture failed: " + e);
            if (out != null) {
                try {
                    out.write("log capture failed: " + e + "\n");
                } catch (IOException ignored) {
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!mStopping) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logShow("capture ended on its own");
                    CSmartApplication.getInstance().setCatchLog(false);
                    sendBroadcast(new Intent(Constants.ACTION_LOG_STOP));
                    stopSelf();
                }
            });
        }
    }

    /** The first line of a log file: when, which app version, which phone. */
    private String header() {
        String version = AppUtil.getVersion();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "--- " + getPackageName() + " " + version + ", " + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + ", log from " + time + "\n";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStopping = true;
        Process logcat = mLogcat;
        if (logcat != null) {
            logcat.destroy();
        }
        CSmartApplication.getInstance().setCatchLog(false);
        logShow("onDestroy");
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
