package com.quavidex.alicsmart.aliyun;

import android.util.Log;

import com.ali.auth.third.core.callback.LoginCallback;
import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;

/**
 * The logged-in user, read from the login info that a successful login stored (the cloud's login
 * answer). The getters answer null (platform 0) while nobody is logged in.
 */
public class CustomLoginBusiness {
    private static final String TAG = CustomLoginBusiness.class.getSimpleName();
    private static CustomLoginBusiness sInstance;

    /** The user of the stored login info; null until read, and after cleanLoginInfo. */
    private ServerRequestResult.Data mUser;

    public static synchronized CustomLoginBusiness getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLoginBusiness();
        }
        return sInstance;
    }

    /** Reads the stored login info again, after a login stored a new one. */
    public void refreshContent() {
        mUser = null;
        String info = SharePreferecnceUtils.getLoginInfo();
        if (info == null) {
            return;
        }
        try {
            ServerRequestResult result = new Gson().fromJson(info, ServerRequestResult.class);
            mUser = result.getData();
        } catch (JsonSyntaxException e) {
            logShow("refreshContent: " + e);
        }
    }

    /** Forgets the user: the stored login info and the login state are cleared, as on logout. */
    public void cleanLoginInfo() {
        SharePreferecnceUtils.setLoginInfo(null);
        SharePreferecnceUtils.setLoginState(false);
        mUser = null;
    }

    /** Signs in with a Taobao account through the Alink login SDK; the callback gets the Taobao session. */
    public void doLogin(LoginCallback callback) {
        AlinkLoginBusiness.getInstance().login(CSmartApplication.getInstance(), callback);
    }

    public String getUserID() {
        ServerRequestResult.Data user = getUser();
        return user == null ? null : user.getUserId();
    }

    /**
     * The id the Alink SDK's Taobao account session knows the user by: the cloud's user id, which
     * the logout names.
     */
    public String getTaobaoUserID() {
        return getUserID();
    }

    public String getNickName() {
        ServerRequestResult.Data user = getUser();
        return user == null ? null : user.getNickName();
    }

    public String getAvatarUrl() {
        ServerRequestResult.Data user = getUser();
        return user == null ? null : user.getAvatarUrl();
    }

    /** The token of the login, which the cloud asks for on logout. */
    public String getSessionID() {
        ServerRequestResult.Data user = getUser();
        return user == null ? null : user.getToken();
    }

    /** 0 for an account of the cloud's own, else the sign-in service (1 Taobao, 2 Weibo, 3 WeChat). */
    public int getPlatform() {
        ServerRequestResult.Data user = getUser();
        return user == null ? 0 : user.getPlatform();
    }

    /** A login stored since the last read (or cleanLoginInfo) is read on first use. */
    private ServerRequestResult.Data getUser() {
        if (mUser == null) {
            refreshContent();
        }
        return mUser;
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}
