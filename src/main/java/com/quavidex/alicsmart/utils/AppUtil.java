package com.quavidex.alicsmart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavidex.alicsmart.CSmartApplication;

/**
 * App-wide helpers: the phone's call state, screen metrics, the status bar, the network, the app
 * version and the device id.
 */
public class AppUtil {

    /**
     * @return true while a phone call rings or is off the hook; the speaker's speech and music
     * give way to it
     */
    public static boolean getPhoneState() {
        TelephonyManager tm = (TelephonyManager) CSmartApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static DisplayMetrics getScreeMessage(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Lets the activity's content reach under a translucent status bar.
     *
     * @return the status bar's height in pixels, the top padding that keeps the content below it
     */
    public static int createStatusView(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        }
        return 0;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) CSmartApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * @return the app's version name, "" when it can't be read
     */
    public static String getVersion() {
        CSmartApplication app = CSmartApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Needs READ_PHONE_STATE, which the callers have checked.
     */
    @SuppressWarnings({"MissingPermission", "deprecation"})
    public static String getDeviceID() {
        TelephonyManager tm = (TelephonyManager) CSmartApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getDeviceId() : null;
    }

    public static int Dp2Px(float dp) {
        float scale = CSmartApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
