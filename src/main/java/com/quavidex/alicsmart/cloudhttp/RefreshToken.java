/*
 * Refreshes the stored login data for a user by posting the userId to the token refresh endpoint
 * with Volley. The single request method, serverLogin, queues the request through
 * CSmartApplication. On ret 0 it posts 40016 to the caller's Handler with the parsed
 * ServerRequestResult. It also hands the raw response to SharePreferecnceUtils.setLoginInfo, the
 * same call Login makes after a login. Every other outcome posts 40017.
 */
package com.quavidex.alicsmart.cloudhttp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.ServerRequestResult;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class RefreshToken {
    /**
     * Derived from the class name, so it reads "RefreshToken" and also tags the queued request.
     */
    private static final String TAG = RefreshToken.class.getSimpleName();
    private static final int SERVER_TOKEN_REFRESH_SUCC = 40016;
    private static final int SERVER_TOKEN_REFRESH_FAIL = 40017;
    private Handler mHandler;
    private Context mContext = null;
    private String mRequestUrl = "http://api.vendor-cloud.example:9090/user/refreshToken";

    public RefreshToken(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Sends only the userId; no token header is added, unlike Logout.
     */
    public void serverLogin(final String userId) throws JSONException {
        log("serverLogin: " + mRequestUrl);
        log("userId = " + userId);
        StringRequest stringReq = new StringRequest(Request.Method.POST, mRequestUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(response);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Defaults to 40017, so exceptions and unexpected ret codes still post a failure.
                msg.what = SERVER_TOKEN_REFRESH_FAIL;
                Gson gson = new Gson();
                try {
                    ServerRequestResult loginResult = gson.fromJson(response, ServerRequestResult.class);
                    if (loginResult.getRet() == 0) {
                        msg.what = SERVER_TOKEN_REFRESH_SUCC;
                        bundle.putSerializable("result", loginResult);
                        msg.setData(bundle);
                        // Runs only on ret 0, after the bundle is set; a refresh reply thus feeds
                        // the same setLoginInfo path as a fresh login.
                        SharePreferecnceUtils.setLoginInfo(response);
                    } else if (loginResult.getRet() == -1) {
                        msg.what = SERVER_TOKEN_REFRESH_FAIL;
                        bundle.putSerializable("result", loginResult);
                        msg.setData(bundle);
                    }
                } catch (Exception e) {
                    log("Exception: " + e.toString());
                }
                mHandler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("Error: " + error.toString());
                Message msg = new Message();
                // Network and HTTP errors post 40017 without data.
                msg.what = SERVER_TOKEN_REFRESH_FAIL;
                mHandler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                return map;
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringReq, TAG);
    }

    private void log(String str) {
        Log.e(TAG, str);
    }

}
