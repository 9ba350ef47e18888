/*
 * Stores a few login, source, speech-history and startup settings in one private SharedPreferences
 * file named "csmart". Every method fetches that file through the CSmartApplication instance on
 * each call, so the application object must exist before any of them run. Setters write with
 * commit(). Getters return a fixed default while a key is still absent.
 */
package com.quavidex.alicsmart.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavidex.alicsmart.CSmartApplication;

public class SharePreferecnceUtils {
    private static final String SHARE_CSMART = "csmart";
    /**
     * Each key is Constants.PACKAGE plus its own suffix, so keys stay distinct inside the shared
     * file.
     */
    private static final String SHARE_SOURCE = Constants.PACKAGE + "share.source";
    private static final String SHARE_LOGIN = Constants.PACKAGE + "share.login";
    private static final String SHARE_LOGIN_STATE = Constants.PACKAGE + "share.state";
    private static final String SHARE_AUTHORIZATIONLOGOIN = Constants.PACKAGE + "share.authorizationlogin";
    private static final String SHARE_SPEECHCTRHISTORYALLCOUNT = Constants.PACKAGE + "share.speechctrhistoryallcount";
    private static final String SHART_FIRST_START = Constants.PACKAGE + "share.fisrt.start";

    public static void setSource(int source) {
        // Every method opens the same file name and mode, so any getter sees what any setter
        // wrote.
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // commit() writes synchronously on the calling thread. Its boolean result is ignored here,
        // so a failed write goes unreported; the other setters follow the same pattern.
        edit.putInt(SHARE_SOURCE, source).commit();
    }

    public static int getSource() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Returns 0 until a source has been saved.
        return sp.getInt(SHARE_SOURCE, 0);
    }

    public static void setLoginState(boolean state) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SHARE_LOGIN_STATE, state).commit();
    }

    public static boolean getLoginState() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Returns false until a login state has been saved.
        return sp.getBoolean(SHARE_LOGIN_STATE, false);
    }

    public static void setLoginInfo(String info) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(SHARE_LOGIN, info).commit();
    }

    public static String getLoginInfo() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Returns null until setLoginInfo has stored a value.
        return sp.getString(SHARE_LOGIN, null);
    }

    public static void setAuthorizationLogin(boolean authorizationLogin) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SHARE_AUTHORIZATIONLOGOIN, authorizationLogin).commit();
    }

    public static boolean getAuthorizationLogin() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Returns false until the flag has been saved.
        return sp.getBoolean(SHARE_AUTHORIZATIONLOGOIN, false);
    }

    public static void setSpeechCtrHistoryAllCount(int count) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(SHARE_SPEECHCTRHISTORYALLCOUNT, count).commit();
    }

    public static int getSpeechCtrHistoryAllCount() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Returns 0 until a count has been saved.
        return sp.getInt(SHARE_SPEECHCTRHISTORYALLCOUNT, 0);
    }

    public static void setFirstStart(boolean first) {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(SHART_FIRST_START, first).commit();
    }

    public static boolean getFirstStart() {
        SharedPreferences sp = CSmartApplication.getInstance().getSharedPreferences(SHARE_CSMART, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first start until setFirstStart(false)
        // is stored.
        return sp.getBoolean(SHART_FIRST_START, true);
    }
}
