// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which Maven Central does not
// serve. Instead of Baidu's service it asks the vendor cloud for the latest release of the app's
// package, downloads it into the app's files and starts the system installer.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Update check, download and install. Network work runs on a thread of its own; every callback
 * comes back on the main thread.
 */
public class BDAutoUpdateSDK {
    private static final String TAG = "BDAutoUpdateSDK";
    /** Answers {"ret":0,"data":{"versionName","size","url"}} for a package that has a release. */
    private static final String CHECK_URL = "http://api.vendor-cloud.example:9090/app/latest?package=";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    private static final int TIMEOUT_MS = 15000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Asks the cloud for the latest release of the context's package. The callback gets null as
     * the release when the cloud could not be reached or has none.
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final String packageName = context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = null;
                try {
                    info = readRelease(CHECK_URL + URLEncoder.encode(packageName, "UTF-8"));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "update check failed: " + e);
                }
                final AppUpdateInfo result = info;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCheckUpdateCallback(result, null);
                    }
                });
            }
        }, TAG + "-check").start();
    }

    private static AppUpdateInfo readRelease(String checkUrl) throws IOException, JSONException {
        HttpURLConnection conn = open(checkUrl);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(conn.getInputStream(), out);
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (answer.optInt("ret", -1) != 0 || !answer.has("data")) {
                Log.e(TAG, "no release: " + answer.optString("msg"));
                return null;
            }
            JSONObject data = answer.getJSONObject("data");
            return new AppUpdateInfo(data.getString("versionName"), data.getLong("size"), data.getString("url"));
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads the release into the app's files (files/autoupdate/), replacing an earlier copy.
     */
    public static void cpUpdateDownload(Context context, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final File dir = new File(context.getFilesDir(), "autoupdate");
        final File apk = new File(dir, context.getPackageName() + "_" + info.getAppVersionName() + ".apk");
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(info.getAppUrl(), dir, apk, callback);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadComplete(apk.getPath());
                            callback.onStop();
                        }
                    });
                } catch (final IOException e) {
                    Log.e(TAG, "download failed: " + e);
                    apk.delete();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e, "download failed: " + e.getMessage());
                            callback.onStop();
                        }
                    });
                }
            }
        }, TAG + "-download").start();
    }

    private static void download(String url, File dir, File apk, final CPUpdateDownloadCallback callback) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            InputStream in = conn.getInputStream();
            final long fileSize = conn.getContentLength();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long received = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    received += n;
                    // Reported only when the whole percent moves on, not for every block.
                    final int percent = fileSize > 0 ? (int) (received * 100 / fileSize) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long rcvLen = received;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPercent(percent, rcvLen, fileSize);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Hands the downloaded package to the system installer. Nothing happens when there is no
     * downloaded file (a failed download leaves none).
     */
    public static void cpUpdateInstall(Context context, String apkPath) {
        if (apkPath == null || !new File(apkPath).exists()) {
            Log.e(TAG, "nothing to install: " + apkPath);
            return;
        }
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 on, a file is handed to the installer through the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, APK_MIME_TYPE);
        } else {
            intent.setDataAndType(Uri.fromFile(apk), APK_MIME_TYPE);
        }
        context.startActivity(intent);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
